/*
 * Shared, reassignable UiShape presets: top-to-bottom and bottom-to-top gradients, a 4 dp rounded
 * KtColor.main fill, and a KtColor.line fill that is 1 raw pixel square, because String sizes skip
 * dp scaling.
 */
package com.lorsator.ktui.util

object KtShape {

    var shadowTop: UiShape = ui_Shape {
        colors = arrayOf(9 shl 24, 0 shl 24)
        gradientAngle = -90
    }

    var shadowBottom: UiShape = ui_Shape {
        colors = arrayOf(9 shl 24, 0 shl 24)
        gradientAngle = 90
    }

    var mainButton: UiShape = ui_Shape {
        color = KtColor.main
        corner = 4
    }

    var line: UiShape = ui_Shape {
        width = "1"
        height = "1"
        color = KtColor.line
    }

}
