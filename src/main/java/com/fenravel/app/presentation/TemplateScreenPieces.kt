/*
 * Defines the template screen's fixed texts and icon as top-level composable values, then wraps
 * each one in a ComposableLambda held by TemplateScreenPieces. Pieces with a receiver go through
 * ReceiverPiece, so the wrapper can treat them as three-argument functions. The screen then calls
 * those pieces with its own receiver and composer.
 */
package com.fenravel.app.presentation

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Each composable lambda is built once and shared, so callers reuse one instance instead of
 * allocating a new lambda on every recomposition.
 */
object TemplateScreenPieces {
    /**
     * Reading TemplateScreenTitle here loads this file's top-level values, so they are already set
     * when the object's fields are created from them.
     */
    internal var title: Function2<Composer, Int, Any?> = composableLambdaInstance(-310114282, false, TemplateScreenTitle)

    internal var backIcon: Function2<Composer, Int, Any?> = composableLambdaInstance(-564561513, false, TemplateScreenBackIcon)

    /**
     * Its LazyItemScope receiver limits it to lazy list item content.
     */
    internal var listHeader: Function3<LazyItemScope, Composer, Int, Any?> = composableLambdaInstance(1011487505, false, TemplateListHeader)

    /**
     * These take a RowScope receiver, so they only fit row content slots.
     */
    internal var importButtonLabel: Function3<RowScope, Composer, Int, Any?> = composableLambdaInstance(364745173, false, TemplateImportButtonLabel)

    /**
     * Same shape as the import label; both are invoked inside a button's content block, which
     * supplies the RowScope.
     */
    internal var closeButtonLabel: Function3<RowScope, Composer, Int, Any?> = composableLambdaInstance(1737584228, false, TemplateCloseButtonLabel)
}

/**
 * Top bar title of the template screen.
 */
internal val TemplateScreenTitle: @Composable () -> Unit = {
    Text("作息模板")
}

/**
 * Back arrow; its content description is the back control's label.
 */
internal val TemplateScreenBackIcon: @Composable () -> Unit = {
    Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "返回")
}

/**
 * Header item above the template list.
 */
internal val TemplateListHeader: Function3<LazyItemScope, Composer, Int, Any?> = ReceiverPiece<LazyItemScope> {
    // The 4 dp bottom padding separates the hint from the first template card, on top of the
    // list's own spacing.
    Text(
        text = "选择模板，一键导入为新的作息方案",
        style = MaterialTheme.typography.bodyMedium,
        modifier = Modifier.padding(bottom = 4.dp)
    )
}

/**
 * Label of the import button.
 */
internal val TemplateImportButtonLabel: Function3<RowScope, Composer, Int, Any?> = ReceiverPiece<RowScope> {
    // Called with the Button's RowScope as its receiver.
    Text("导入此模板")
}

/**
 * Label of the button that closes the detail.
 */
internal val TemplateCloseButtonLabel: Function3<RowScope, Composer, Int, Any?> = ReceiverPiece<RowScope> {
    Text("关闭")
}

/**
 * A piece with a receiver as a plain function of three arguments around its composable content:
 * the ComposableLambda that wraps each piece casts it to a function of that arity, a check that a
 * ComposableLambda itself fails, as it counts as a function of two.
 */
private class ReceiverPiece<R>(private val content: @Composable R.() -> Unit) : Function3<R, Composer, Int, Any?> {
    /**
     * Forwards the receiver, composer and change flags unchanged; the content must be a
     * ComposableLambda at run time for the cast to succeed.
     */
    override fun invoke(receiver: R, composer: Composer, changed: Int): Any? =
        (content as ComposableLambda).invoke(receiver, composer, changed)
}
