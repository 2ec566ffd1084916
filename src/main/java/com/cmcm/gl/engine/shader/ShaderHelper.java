/*
 * Compiles and links GLES 2.0 shader programs, reads shader source from raw resources, and turns
 * pending GL errors into RuntimeExceptions. Each check calls glGetError once, which returns and
 * clears one recorded error flag. On error it throws with the operation label plus any given
 * numbers or describe() text. The assertGlError overloads build the same messages as the matching
 * checkGlError ones.
 */
package com.cmcm.gl.engine.shader;

import android.content.Context;
import android.opengl.GLES20;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ShaderHelper {
    /**
     * Returns 0 without compiling when glCreateShader fails. On a compile error it reads the info
     * log, deletes the shader and throws with the log, source and type, so a nonzero return is
     * always a compiled shader.
     */
    private static int compileShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        if (shader != 0) {
            GLES20.glShaderSource(shader, source);
            GLES20.glCompileShader(shader);
            int[]compiled = new int[1];
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
            if (compiled[0] == 0) {
                String error = GLES20.glGetShaderInfoLog(shader);
                GLES20.glDeleteShader(shader);
                throw new RuntimeException("load shader error:" + error + "  source:" + source + "   type:" + type);
            }
        }
        return shader;
    }

    /**
     * Throws on a pending earlier GL error or on a shader that could not be created. A failed
     * link, by contrast, deletes the program and returns 0, so callers must check for 0; a 0 from
     * glCreateProgram is also returned as is.
     */
    public static int createProgram(String vertexSource, String fragmentSource) {
        // Surfaces any error left by earlier GL calls before any shader work starts.
        checkGlError("glCreateProgram");
        int vertex = compileShader(GLES20.GL_VERTEX_SHADER, vertexSource);

        if (vertex == 0) {
            throw new RuntimeException("Could create shader program vertet error");
        }

        int fragment = compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        if (fragment == 0) {
            throw new RuntimeException("Could create shader program fragment error");
        }

        int program = GLES20.glCreateProgram();
        if (program != 0) {
            GLES20.glAttachShader(program, vertex);
            checkGlError("glAttachShader");
            GLES20.glAttachShader(program, fragment);
            checkGlError("glAttachShader");
            GLES20.glLinkProgram(program);
            int[] linkStatus = new int[1];
            GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
            if (linkStatus[0] != GLES20.GL_TRUE) {
                GLES20.glDeleteProgram(program);
                program = 0;
            }
        }
        return program;
    }

    /**
     * Reads the resource line by line and ends each line with a newline, so any line ending
     * becomes a newline and non-empty text always ends with one. On IOException the stack trace is
     * printed and the text read so far is returned.
     */
    public static String loadRawResource(Context context, int id) {
        InputStream inputStream = context.getResources().openRawResource(id);
        InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
        String nextLine;
        String body = "";
        try {
            while ((nextLine = bufferedReader.readLine()) != null) {
                body += nextLine;
                body += "\n";
            }
            inputStream.close();
            bufferedReader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return body;
    }

    /**
     * Checks for errors both before and after glDeleteProgram, throwing on either with the same
     * label.
     */
    public static void deleteProgram(int program) {
        checkGlError("deleteShaderProgram");
        GLES20.glDeleteProgram(program);
        checkGlError("deleteShaderProgram");
    }


    /**
     * Throws if glGetError reports an error. Each call clears only one flag, so further recorded
     * errors stay for the next check.
     */
    public static void checkGlError(String op) {
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            throw new RuntimeException(op + ": " + "glError: " + error);
        }
    }

    /**
     * Appends the two given numbers to the message to help place the failure.
     */
    public static void checkGlError(String op, int param1, int param2) {
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            throw new RuntimeException(op + ": " + "glError: " + error + "   param1:" + param1 + "   param2:" + param2);
        }
    }

    public static void checkGlError(String op, int param1, int param2, int param3) {
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            throw new RuntimeException(op + ": " + "glError: " + error + "   param1:" + param1 + "   param2:" + param2+ "  param3:" + param3);
        }
    }

    /**
     * describe() is called only when an error is found, so building the label costs nothing on
     * success. On the error path, a null provider gives a NullPointerException instead of the
     * message.
     */
    public static void checkGlError(String op, int param1, int param2, DebugLabelProvider labelProvider) {
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            throw new RuntimeException(op + ": " + "glError: " + error + "   param1: " + param1 + "   param2: "
                    + param2+ "  callback: " + labelProvider.describe());
        }
    }

    public static void checkGlError(String op, int param1, int param2, int param3, int param4,
                                    DebugLabelProvider labelProvider) {
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            throw new RuntimeException(op + ": " + "glError: " + error + "   param1: " + param1 + "   param2: "
                    + param2+ "  param3:" + param3 + "    param4:" + param4 + "  callback: " + labelProvider.describe());
        }
    }

    /**
     * Reads and clears one error flag without throwing, so a check right after will not see that
     * error.
     */
    public static boolean hasGlError() {
        int error = GLES20.glGetError();
        return error != GLES20.GL_NO_ERROR;
    }

    /**
     * Same test and message as checkGlError with a label only.
     */
    public static void assertGlError(String op) {
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            throw new RuntimeException(op + ": " + "glError: " + error);
        }
    }

    public static void assertGlError(String op, int param1, int param2) {
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            throw new RuntimeException(op + ": " + "glError: " + error + "   param1:" + param1 + "   param2:" + param2);
        }
    }

    public static void assertGlError(String op, int param1, int param2, int param3) {
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            throw new RuntimeException(op + ": " + "glError: " + error + "   param1:" + param1 + "   param2:" + param2+ "  param3:" + param3);
        }
    }

    /**
     * As with the matching checkGlError, describe() runs only when an error is pending.
     */
    public static void assertGlError(String op, int param1, int param2, DebugLabelProvider labelProvider) {
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            throw new RuntimeException(op + ": " + "glError: " + error + "   param1: " + param1 + "   param2: "
                    + param2+ "  callback: " + labelProvider.describe());
        }
    }
}
