package com.telbenex.util;

import java.lang.reflect.Method;

public class ReflectionUtils {

    /**
     * Calls the public method {@code name} of {@code target}.
     *
     * @return the result as {@code returnType}, or null when the call fails
     */
    public static Object invokeMethod(String name, Object target, Class returnType,
            Class[] paramTypes, Object[] args) {
        try {
            Method method = target.getClass().getMethod(name, paramTypes);
            return returnType.cast(method.invoke(target, args));
        } catch (Exception e) {
            return null;
        }
    }
}
