/*
 * Writes each uncaught exception to a timestamped log file, then passes it on. init stores the log
 * directory and installs the singleton as the default handler, remembering the handler that was
 * there before. uncaughtException writes the thread name and stack trace, then delegates, so the
 * process ends the way it would have without this class.
 */
package com.fendevio.sdk.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 未捕获异常先写入应用 files 目录下的文件，再交给原来的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static CrashHandler instance;
    private Thread.UncaughtExceptionHandler defaultHandler;
    private File dir;

    private CrashHandler() {
    }

    public static synchronized CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    /**
     * @param dirName files 目录下存放日志的子目录，"" 即 files 目录本身
     */
    public void init(Context context, String dirName) {
        // A null name is handled the same as an empty one.
        dir = new File(context.getFilesDir(), dirName == null ? "" : dirName);
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Stops a second init from storing this handler as its own delegate, which would make
        // uncaughtException call itself without end.
        if (current != this) {
            defaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // The file is written first, because the delegate may end the process.
        saveCrashInfo(thread, ex);
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }

    private void saveCrashInfo(Thread thread, Throwable ex) {
        try {
            // If the directory cannot be made, opening the file throws and the catch below
            // swallows it.
            dir.mkdirs();
            // Millisecond precision keeps two crashes in the same second in separate files.
            String time = new SimpleDateFormat("yyyyMMdd-HHmmss-SSS", Locale.US).format(new Date());
            File file = new File(dir, "crash-" + time + ".log");
            PrintWriter pw = new PrintWriter(new FileOutputStream(file));
            pw.println("thread: " + thread.getName());
            ex.printStackTrace(pw);
            pw.close();
            Logger.msg("崩溃日志：" + file.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
