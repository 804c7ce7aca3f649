package net.minecraft.client;

/** Stand-in de net.minecraft.client.OptionInstance: un valor de las opciones. */
public class OptionInstance<T> {
    private T valor;

    public OptionInstance(T valor) {
        this.valor = valor;
    }

    public T m_231551_() {
        return valor;
    }

    public void m_231514_(T valor) {
        // This stores any value; in the game, set validates the value and runs the option's update
        // callback.
        this.valor = valor;
    }
}
