package com.dorrefen.live.me8.helper.utils

/** Held by PushStreamViewModel.mAudioPlayer; nothing creates or calls one. */
class AudioPlayer
