/*
 * Java-callable coroutine builders that forward to BuildersKt__Builders_commonKt unchanged, except
 * that launch$default first fills in omitted arguments.
 */
package kotlinx.coroutines;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;

public final class BuildersKt {
    /**
     * Returns Object rather than T because a suspending call may hand back a suspension marker
     * instead of a result.
     */
    public static final <T> Object withContext(CoroutineContext context, Function2<? super CoroutineScope, ? super Continuation<? super T>, ? extends Object> block, Continuation<? super T> completion) throws Throwable {
        return BuildersKt__Builders_commonKt.withContext(context, block, completion);
    }

    public static final Job launch(CoroutineScope scope, CoroutineContext context, CoroutineStart start, Function2<? super CoroutineScope, ? super Continuation<? super Unit>, ? extends Object> block) {
        return BuildersKt__Builders_commonKt.launch(scope, context, start, block);
    }

    /**
     * The form Kotlin callers use when they leave out arguments: the bit mask names the omitted
     * ones (1 context, 2 start), which get launch's defaults.
     */
    public static Job launch$default(CoroutineScope scope, CoroutineContext context, CoroutineStart start, Function2 block, int mask, Object marker) {
        // Example: mask 2 keeps the caller's context (2 & 1 is 0) but replaces start with
        // CoroutineStart.DEFAULT; mask 3 replaces both.
        if ((mask & 1) != 0) context = EmptyCoroutineContext.INSTANCE;
        if ((mask & 2) != 0) start = CoroutineStart.DEFAULT;
        // scope and block are never defaulted, and marker is not read.
        return BuildersKt__Builders_commonKt.launch(scope, context, start, block);
    }
}
