/*
 * Polls the server on a fixed delay for source vouchers and hands each parsed list of PushItem to
 * a listener. start() first clears any pending poll and then, only while the public running flag
 * is true, schedules fetchPushItems on a three-thread executor. Every response, from every poll,
 * goes to one shared Observer. That observer counts failures; on the third it clears running,
 * saves pref_push as false and empties the queue, so polling stays off until running is set and
 * start is called again. The executor is shut down when the Activity passed to the constructor is
 * destroyed.
 */
package zaldetix.tsbarcode.modules.pushtask;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import zaldetix.tsbarcode.business.bean.PushItem;
import zaldetix.tsbarcode.business.autoid.AutoIdHelper;
import zaldetix.tsbarcode.communication.api.ServerApi;
import zaldetix.tsbarcode.communication.callback.ErrorHandler;
import zaldetix.tsbarcode.modules.menu.MenuNavigator;
import zaldetix.tsbarcode.util.PrefUtil;

public class PushPoller {

    /**
     * Gate read by start(): it has to be set from outside before start, and the error path clears
     * it after three failures.
     */
    public boolean running;
    private ScheduledThreadPoolExecutor scheduler;
    private MenuNavigator menuPresenter;
    /**
     * Seconds from the end of one poll to the start of the next; it has to be positive before
     * start is called.
     */
    private int intervalSeconds;
    /**
     * Called for every response that carries a list, so it has to be set before polling begins.
     */
    private PushResultListener resultListener;

    public interface PushResultListener {
        void result(ArrayList<PushItem> items);
    }

    public void setResultListener(PushResultListener resultListener) {
        this.resultListener = resultListener;
    }

    public PushPoller(Activity activity) {
        this.menuPresenter = new MenuNavigator(activity);
        scheduler = new ScheduledThreadPoolExecutor(3);
        activity.getApplication().registerActivityLifecycleCallbacks(
                new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityResumed(Activity a) {
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity a) {
                // Only the Activity this poller was built with stops polling; other activities
                // being destroyed are ignored. shutdownNow drops queued polls, and unregistering
                // keeps this callback from outliving that Activity.
                if (a == activity) {
                    scheduler.shutdownNow();
                    a.getApplication().unregisterActivityLifecycleCallbacks(this);
                }
            }
        });
    }

    public PushPoller setIntervalSeconds(int intervalSeconds) {
        this.intervalSeconds = intervalSeconds;
        return this;
    }

    public void start() {
        // Removing queued polls first keeps repeated start calls from stacking periodic tasks that
        // wait in the queue.
        clearQueue();
        if (!running) return;
        // An initial delay of 0 fetches at once. scheduleWithFixedDelay throws
        // IllegalArgumentException for a delay of zero or less, so an unset intervalSeconds fails
        // here.
        scheduler.scheduleWithFixedDelay(this::fetchPushItems,
                0, intervalSeconds, TimeUnit.SECONDS);
    }

    public void clearQueue() {
        // A periodic task sits in the executor queue between runs, so clearing the queue cancels
        // later polls without shutting the executor down.
        scheduler.getQueue().clear();
    }

    private void fetchPushItems() {
        // Asks for source vouchers of types "1" and "4". The reply goes to the shared subscriber,
        // so its error count spans all polls.
        ServerApi.getSourceVouchers(new String[]{"1", "4"}, subscriber);
    }



    private Observer<JsonObject> subscriber = new Observer<JsonObject>() {
        // consecutive failures; polling stops after the third
        int err;

        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onNext(JsonObject result) {
            handleResponse(result);
        }

        public void handleResponse(JsonObject response) {

            Log.d("TAG", "onNext: " +response.toString());

            // A response without "list" produces no listener call.
            if (response.has("list")) {
                JsonArray listEle = response.get("list").getAsJsonArray();
                // The TypeToken passes the full generic type ArrayList<PushItem> to the converter,
                // so the result can be cast to that list type.
                ArrayList<PushItem> list = (ArrayList<PushItem>)
                        AutoIdHelper.JsonConverter.fromJson(listEle,
                                new TypeToken<ArrayList<PushItem>>() {
                                }.getType());

                resultListener.result(list);
            }

        }

        @Override
        public void onError(Throwable e) {
            err++;
            // Example: the first and second errors only log and reach ErrorHandler. The third
            // resets err to 0, turns polling off, persists the off state in pref_push and clears
            // the pending poll.
            if (err == 3) {
                err = 0;
                running = false;
                PrefUtil.put("pref_push", false);

                clearQueue();
            }
            e.printStackTrace();
            new ErrorHandler(e);
        }

        @Override
        public void onComplete() {

        }
    };
}
