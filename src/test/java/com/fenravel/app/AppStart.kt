/*
 * Launches MainActivity under Robolectric, walks it through steps given as system properties, and
 * records each resulting state as printed text and a PNG. start() shows the launch as screen-0. It
 * then either replaces text in the first editable field that carries the label, or clicks a
 * matching node, and after each step shows screen-(i+1). show() polls until the semantics text
 * stops changing, then draws the window into a bitmap. texts() flattens one semantics subtree into
 * the line that gets printed.
 */
package com.fenravel.app

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fenravel.app.presentation.MainActivity
import java.io.File
import java.time.Duration
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The app's start under Robolectric, its host: the manifest's FenraVelApp, then MainActivity. It
 * prints the text on screen and writes a PNG of the window after the launch and after each step of
 * -Dapp.steps ("班次;返回": click the text or icon that names it, in the open dialog if there is one, one
 * named exactly before the first that contains it; "标题=午睡": type into the field so labelled).
 */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "xhdpi")
class AppStart {

    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun start() {
        // Without app.out the files go to target/screens under the working directory, and mkdirs
        // creates any missing parents.
        val out = File(System.getProperty("app.out", "target/screens")).apply { mkdirs() }
        show(out, 0)
        System.getProperty("app.steps", "").split(';').filter { it.isNotBlank() }.forEachIndexed { i, step ->
            println("> $step")
            if ('=' in step) {
                // With limit = 2, any later '=' stays in the value, so "标题=a=b" types "a=b".
                val (label, value) = step.split('=', limit = 2)
                rule.onAllNodes(hasText(label) and hasSetTextAction()).onFirst().performTextReplacement(value)
            } else {
                // An open dialog is looked in first, and a node named exactly by the step comes first.
                val inDialog = hasAnyAncestor(isDialog())
                // A dialog counts as open when any node has a dialog ancestor. When one is open,
                // within narrows every matcher below to that dialog.
                val dialogOpen = rule.onAllNodes(inDialog).fetchSemanticsNodes().isNotEmpty()
                val within = { matcher: SemanticsMatcher -> if (dialogOpen) matcher and inDialog else matcher }
                val exact = within(hasText(step) or hasContentDescription(step))
                // The exact matcher is used only if something matches it. Otherwise text is
                // matched as a substring, but the content description still has to match exactly.
                val target = if (rule.onAllNodes(exact).fetchSemanticsNodes().isNotEmpty()) exact
                else within(hasText(step, substring = true) or hasContentDescription(step))
                if (rule.onAllNodes(target).fetchSemanticsNodes().isEmpty()) {
                    // Off screen in a list: scroll the list to it first.
                    rule.onAllNodes(within(hasScrollToNodeAction())).onFirst().performScrollToNode(target)
                }
                rule.onAllNodes(target).onFirst().performClick()
            }
            show(out, i + 1)
        }
    }

    private fun show(out: File, index: Int) {
        // Room answers on its own threads: wait until the screen stops changing.
        var screen = ""
        var same = 0
        // Each round waits about 40 ms: 20 ms of real sleep plus 20 ms of looper clock. The loop
        // stops once the text has been equal for 50 rounds in a row, about two seconds. If it
        // never settles, the text from the 400th round is used.
        for (attempt in 1..400) {
            rule.waitForIdle()
            Thread.sleep(20)
            // The app's clock runs as on a device, so its timed refreshes happen.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            // The unmerged tree lets every text node count. Each root, including a dialog's own
            // root, becomes one line.
            val now = rule.onAllNodes(isRoot(), useUnmergedTree = true).fetchSemanticsNodes()
                .joinToString("\n") { texts(it).joinToString(" | ") }
            same = if (now == screen) same + 1 else 0
            if (same == 50) break
            screen = now
        }
        println(screen)
        val view = rule.activity.window.decorView
        // The bitmap takes the decor view's full size. PNG is lossless, so the quality of 100 has
        // no effect.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File(out, "screen-$index.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: ${file.absolutePath}")
    }

    /**
     * Depth-first order: the node's own text comes first, then any editable text in brackets to
     * mark field content, then the children in order.
     */
    private fun texts(node: SemanticsNode): List<String> =
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            node.config.getOrNull(SemanticsProperties.EditableText)?.let { listOf("[${it.text}]") }.orEmpty() +
            node.children.flatMap { texts(it) }
}
