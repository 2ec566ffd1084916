/*
 * Runs scripts like CommandExecutor but records where a failure happened. Each executed statement
 * updates a position record. When run throws, the scope and function names and the last statement
 * index are appended to a log file on external storage, followed by the stack trace, and then a
 * RuntimeException carrying the same context is thrown. The directory and file paths are fixed
 * once, when the class loads.
 */
package theme_engine.script.CommandParser;

import android.os.Environment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import theme_engine.script.FunctionRegistry;

public final class DebugCommandExecutor extends CommandExecutor {
    private static final String ROOT_DIR;
    private static final String LOG_FILE;
    /**
     * key and value hold the scope and function names from setBody; start holds the current
     * statement index and end its type.
     */
    private ParseToken debugInfo = new ParseToken(this);
    /**
     * The pattern starts with two CRLF pairs, so each log entry begins after a blank line.
     */
    private static SimpleDateFormat LOG_DATE_FORMAT = new SimpleDateFormat("\r\n\r\nyyyy-MM-dd HH:mm:ss.Z : ");

    static {
        String absolutePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        ROOT_DIR = absolutePath + "/theme3d";
        LOG_FILE = ROOT_DIR + "/exception.txt";
    }

    public DebugCommandExecutor(FunctionRegistry registry, CommandCaller caller) {
        super(registry, caller);
    }

    public DebugCommandExecutor(FunctionRegistry registry, CommandCaller caller, Map map) {
        super(registry, caller, map);
    }

    /**
     * Appends the exception's stack trace to the log file; if the file cannot be opened, that
     * error's own trace is printed instead.
     */
    private static void logException(Exception exception) {
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(LOG_FILE, true);
            PrintStream printStream = new PrintStream(fileOutputStream);
            exception.printStackTrace(printStream);
            printStream.flush();
            printStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Appends a timestamped message and returns false if writing fails; errors while closing are
     * ignored.
     */
    private static boolean appendToLog(String msg, String fileName) {
        boolean z = true;
        BufferedWriter bufferedWriter = null;
        try {
            bufferedWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fileName, true)));
            bufferedWriter.write(LOG_DATE_FORMAT.format(new Date()));
            bufferedWriter.write(msg);
            bufferedWriter.flush();
            if (bufferedWriter != null) {
                try {
                    bufferedWriter.close();
                } catch (IOException e) {
                } catch (Exception e2) {
                }
            }
        } catch (Exception e3) {
            z = false;
            if (bufferedWriter != null) {
                try {
                    bufferedWriter.close();
                } catch (IOException e4) {
                } catch (Exception e5) {
                }
            }
        } catch (Throwable th) {
            if (bufferedWriter != null) {
                try {
                    bufferedWriter.close();
                } catch (IOException e6) {
                } catch (Exception e7) {
                }
            }
            throw th;
        }
        return z;
    }

    @Override
    protected ReturnResult executeCommand(BaseCommand command) {
        this.debugInfo.start = command.index;
        this.debugInfo.end = command.type;
        return super.executeCommand(command);
    }

    @Override
    public CommandValue run() {
        CommandValue commandValue = null;
        try {
            commandValue = super.run();
        } catch (Exception exception) {
            exception.printStackTrace();
            File file = new File(ROOT_DIR);
            if (!file.exists()) {
                file.mkdirs();
            }
            String format = String.format("name=%s,fun=%s,index=%d\n", new Object[]{this.debugInfo.key, this.debugInfo.value, Integer.valueOf(this.debugInfo.start)});
            appendToLog(format, LOG_FILE);
            logException(exception);
            throw new RuntimeException(exception.toString() + "\nmsg=" + format);
        }
        return commandValue;
    }

    @Override
    public void setBody(String str, String str2, List list) {
        this.debugInfo.key = str;
        this.debugInfo.value = str2;
        super.setBody(str, str2, list);
    }
}
