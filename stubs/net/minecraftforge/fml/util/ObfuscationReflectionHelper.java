package net.minecraftforge.fml.util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/** Stand-in de net.minecraftforge.fml.util.ObfuscationReflectionHelper: reflexion de verdad, con los nombres SRG tal cual. */
public class ObfuscationReflectionHelper {
    public static <T> Field findField(Class<? super T> clase, String nombre) {
        try {
            Field f = clase.getDeclaredField(nombre);
            f.setAccessible(true);
            return f;
        } catch (ReflectiveOperationException | RuntimeException e) {
            throw new UnableToFindFieldException(e);
        }
    }

    public static Method findMethod(Class<?> clase, String nombre, Class<?>... parametros) {
        try {
            Method m = clase.getDeclaredMethod(nombre, parametros);
            m.setAccessible(true);
            return m;
        } catch (ReflectiveOperationException | RuntimeException e) {
            throw new UnableToFindMethodException(e);
        }
    }

    public static class UnableToFindFieldException extends RuntimeException {
        public UnableToFindFieldException(Exception causa) {
            super(causa);
        }
    }

    public static class UnableToFindMethodException extends RuntimeException {
        public UnableToFindMethodException(Exception causa) {
            super(causa);
        }
    }
}
