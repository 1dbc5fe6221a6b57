/*
 * Pairs a LinesInfoBeam with a LinesType, which defaults to ADD, and a position, which defaults to
 * -1.
 */
package com.dorrefen.live.me8.helper.model

data class UpLinesInfoBeam(
        var type: LinesType = LinesType.ADD,
        var linesInfo: LinesInfoBeam,
        var position: Int = -1
)
