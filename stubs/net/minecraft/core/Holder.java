package net.minecraft.core;

import java.util.function.Supplier;

/** Stand-in de net.minecraft.core.Holder: algo registrado; su valor sale con m_203334_() o con get() (como en Forge). */
public interface Holder<T> extends Supplier<T> {

    T m_203334_();

    @Override
    default T get() {
        return m_203334_();
    }

    /** Un Holder que guarda su valor. */
    class Reference<T> implements Holder<T> {
        private final T valor;

        private Reference(T valor) {
            this.valor = valor;
        }

        public static <T> Reference<T> de(T valor) {
            return new Reference<>(valor);
        }

        @Override
        public T m_203334_() {
            return valor;
        }
    }
}
