package zaldetix.tsbarcode.business.config;

import android.content.Context;

import zaldetix.tsbarcode.communication.callback.CrashLogger;

/**
 * Default handler for uncaught exceptions: writes the crash log through CrashLogger, then hands
 * the exception to the handler that was installed before it, which ends the process.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final CrashHandler instance = new CrashHandler();

    private Context context;
    private Thread.UncaughtExceptionHandler defaultHandler;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context;
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            CrashLogger logger = new CrashLogger();
            logger.collectInfo(context);
            logger.writeCrashLog(ex);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
