package com.sellanex.rtmp.live

/** Video counterpart of AudioEncoder; ScreenLive encodes video through AudioVideoEncoder instead. */
class VideoEncoder
