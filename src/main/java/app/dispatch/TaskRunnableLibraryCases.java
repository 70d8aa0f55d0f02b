/*
 * Library-internal cases (emoji2: FontRequestEmojiCompatConfig loader; Fragment:
 * DefaultSpecialEffectsController) that R8 merged into TaskRunnable; the app never reaches them and
 * they don't compile against the libraries' public API, so they stand here, out of the build (see
 * README). run() cases 2, 3 and 4, verbatim and in their original order; $r8$classId and f$0..f$2
 * are TaskRunnable's fields.
 */
package app.dispatch;

import app.pager.ShapeCallback;
import app.util.AnalyticsUtil;
import androidx.emoji2.text.k_2;
import androidx.emoji2.text.o_2;
import androidx.fragment.app.T_2;

/**
 * run() picks one of three cases by $r8$classId and reads its inputs from f$0, f$1 and f$2, whose
 * types differ per case.
 */
final class TaskRunnableLibraryCases implements Runnable {

    @Override
    public final void run() {
        // An id other than 2, 3 or 4 matches no case, so run() returns without doing anything.
        switch (this.$r8$classId) {
            case 2:
                // Case 2 takes the callback holding the context, the CompatUtils that hears of
                // failure, and the executor the load runs on.
                ShapeCallback shapeCallback = (ShapeCallback) this.f$0;
                CompatUtils compatUtils = (CompatUtils) this.f$1;
                ThreadPoolExecutor loadExecutor = (ThreadPoolExecutor) this.f$2;
                // getClass() throws NullPointerException for a null callback before the try block,
                // so that failure never reaches compatUtils.onFailed.
                shapeCallback.getClass();
                try {
                    androidx.emoji2.text.f_2 config = AnalyticsUtil.createFontRequestConfig((Context) shapeCallback.context);
                    // A missing config is turned into a RuntimeException so it takes the same path
                    // as any error thrown while loading.
                    if (config != null) {
                        o_2 loader = (o_2) config.b;
                        // The executor is set under the loader's lock before the load is started,
                        // so the load sees it.
                        synchronized (loader.e) {
                            loader.g = loadExecutor;
                        }
                        ((androidx.emoji2.text.i_2) config.b).f(new k_2(compatUtils, loadExecutor));
                    } else {
                        throw new RuntimeException("EmojiCompat font provider not available on this device.");
                    }
                } catch (Throwable throwable) {
                    // Every Throwable is reported to compatUtils, then the executor is shut down;
                    // shutdown() refuses new tasks while already queued ones still run.
                    compatUtils.onFailed(throwable);
                    loadExecutor.shutdown();
                }
                return;
            case 3:
                // Case 3 takes the list of pending operations, the operation, and the object
                // checked as this$0.
                List awaitingContainerChanges = (List) this.f$0;
                r2.j_2.e(awaitingContainerChanges, "$awaitingContainerChanges");
                T_2 operation = (T_2) this.f$1;
                r2.j_2.e(operation, "$operation");
                r2.j_2.e((androidx.fragment.app.k_2) this.f$2, "this$0");
                // The state is applied only while the operation is still pending. Removing it
                // first means a second run for the same operation does nothing.
                if (awaitingContainerChanges.contains(operation)) {
                    awaitingContainerChanges.remove(operation);
                    View view = operation.c.F;
                    int finalState = operation.a;
                    r2.j_2.d(view, "view");
                    StreamingSessionManager.applyState(view, finalState);
                    return;
                }
                return;
            case 4:
                // Case 4 takes the object checked as this$0, the view in f$1 and the object in
                // f$2.
                androidx.fragment.app.k_2 effectsController = (androidx.fragment.app.k_2) this.f$0;
                r2.j_2.e(effectsController, "this$0");
                androidx.fragment.app.g animationInfo = (androidx.fragment.app.f_2) this.f$2;
                r2.j_2.e(animationInfo, "$animationInfo");
                // endViewTransition is called on effectsController.a before animationInfo.e()
                // runs.
                effectsController.a.endViewTransition((View) this.f$1);
                animationInfo.e();
                return;
        }
    }
}
