package kotlinx.coroutines;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

/**
 * Static entry points that forward to the common builders with unchanged arguments.
 */
public final class BuildersKt {
    public static final <T> Object withContext(CoroutineContext context, Function2<? super CoroutineScope, ? super Continuation<? super T>, ? extends Object> block, Continuation<? super T> completion) throws Throwable {
        return BuildersKt__Builders_commonKt.withContext(context, block, completion);
    }

    public static final Job launch(CoroutineScope scope, CoroutineContext context, CoroutineStart start, Function2<? super CoroutineScope, ? super Continuation<? super Unit>, ? extends Object> block) {
        return BuildersKt__Builders_commonKt.launch(scope, context, start, block);
    }

    /**
     * Overload taking a bit mask of omitted arguments plus a marker; both go unchanged to the
     * default-arguments variant, which fills in the omitted ones.
     */
    public static Job launch(CoroutineScope scope, CoroutineContext context, CoroutineStart start, Function2 block, int mask, Object marker) {
        return BuildersKt__Builders_commonKt.launch$default(scope, context, start, block, mask, marker);
    }
}
