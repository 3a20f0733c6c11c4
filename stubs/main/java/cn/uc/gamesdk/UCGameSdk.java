package cn.uc.gamesdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.param.SDKParams;

import java.lang.reflect.Method;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the UC game SDK (a channel sign-in and billing service that no registry serves).
 * Each result is posted on the main looper to the registered receivers' methods marked
 * {@code @Subscribe(event = N)}. Payments answer unpaid (event 8) unless a test has called
 * {@link #answerNextPayAsPaid()}.
 */
public class UCGameSdk {
    private static UCGameSdk sdk;
    private final List<SDKEventReceiver> receivers = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean initialised;
    private boolean nextPayPaid;
    /** What pay, submitRoleData and switchAccountCallback were last given. */
    public SDKParams lastOrder;
    public SDKParams lastRoleData;
    public SDKParams lastSwitchAccountResult;

    public static synchronized UCGameSdk defaultSdk() {
        if (sdk == null) {
            sdk = new UCGameSdk();
        }
        return sdk;
    }

    public void registerSDKEventReceiver(SDKEventReceiver receiver) {
        if (!receivers.contains(receiver)) {
            receivers.add(receiver);
        }
    }

    public void unregisterSDKEventReceiver(SDKEventReceiver receiver) {
        receivers.remove(receiver);
    }

    public void initSdk(Activity activity, SDKParams params) throws AliLackActivityException {
        requireActivity(activity);
        Object gameParams = params == null ? null : params.get("gameParams");
        if (gameParams instanceof ParamInfo && ((ParamInfo) gameParams).getGameId() != 0) {
            initialised = true;
            raise(1);
        } else {
            raise(2, "gameParams hold no game id");
        }
    }

    public void login(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        requireReady(activity);
        // Login is answered at once with a fresh random UUID as the sid, with no sign-in screen
        // and no fail or cancel outcome. The UC SDK instead shows its sign-in UI and reports the
        // result only after the user acts.
        raise(4, UUID.randomUUID().toString());
    }

    public void pay(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        requireReady(activity);
        lastOrder = params;
        boolean paid = nextPayPaid;
        nextPayPaid = false;
        OrderInfo order = new OrderInfo("uc-" + params.get("cpOrderId"), Float.parseFloat((String) params.get("amount")),
                paid ? 1 : 0, paid ? "balance" : "");
        // The order settles at once with no cashier screen. A paid answer raises event 7 with pay
        // way 1 and the name "balance", and otherwise event 8 with pay way 0. The UC SDK instead
        // opens its payment UI for the user.
        raise(paid ? 7 : 8, order);
    }

    public void logout(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        requireReady(activity);
        raise(13);
    }

    public void exit(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        requireReady(activity);
        raise(15);
    }

    public void submitRoleData(Activity activity, SDKParams params) throws AliNotInitException, AliLackActivityException {
        requireReady(activity);
        lastRoleData = params;
    }

    public void switchAccountCallback(Activity activity, SDKParams params) throws AliNotInitException, AliLackActivityException {
        requireReady(activity);
        lastSwitchAccountResult = params;
    }

    /** Makes the next pay answer paid (event 7); only a test calls this. */
    public void answerNextPayAsPaid() {
        nextPayPaid = true;
    }

    /** The user asks the channel to switch to the account of this sid (event 23). */
    public void requestAccountSwitch(String sid) {
        raise(23, sid);
    }

    private void requireActivity(Activity activity) throws AliLackActivityException {
        if (activity == null) {
            throw new AliLackActivityException("no activity");
        }
    }

    private void requireReady(Activity activity) throws AliLackActivityException, AliNotInitException {
        requireActivity(activity);
        if (!initialised) {
            throw new AliNotInitException("initSdk has not succeeded");
        }
    }

    private void raise(final int event, final Object... args) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (SDKEventReceiver receiver : receivers) {
                    for (Method method : receiver.getClass().getDeclaredMethods()) {
                        Subscribe subscribe = method.getAnnotation(Subscribe.class);
                        if (subscribe != null && subscribe.event() == event) {
                            try {
                                method.setAccessible(true);
                                method.invoke(receiver, args);
                            } catch (ReflectiveOperationException e) {
                                throw new IllegalStateException(e);
                            }
                        }
                    }
                }
            }
        });
    }
}
