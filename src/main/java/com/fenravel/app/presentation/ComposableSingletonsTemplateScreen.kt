package com.fenravel.app.presentation

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

/**
 * Each composable lambda is built once and shared, so callers reuse one instance instead of
 * allocating a new lambda on every recomposition.
 */
object `ComposableSingletons$TemplateScreenKt` {
    internal var lambda_1: Function2<Composer, Int, Unit> = composableLambdaInstance(-310114282, false, ComposableSingletonsTemplateScreen1)

    internal var lambda_2: Function2<Composer, Int, Unit> = composableLambdaInstance(-564561513, false, ComposableSingletonsTemplateScreen2)

    /**
     * Its LazyItemScope receiver limits it to lazy list item content.
     */
    internal var lambda_3: Function3<LazyItemScope, Composer, Int, Unit> = composableLambdaInstance(1011487505, false, ComposableSingletonsTemplateScreen3)

    /**
     * These take a RowScope receiver, so they only fit row content slots.
     */
    internal var lambda_4: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(364745173, false, ComposableSingletonsTemplateScreen4)

    internal var lambda_5: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(1737584228, false, ComposableSingletonsTemplateScreen5)
}
