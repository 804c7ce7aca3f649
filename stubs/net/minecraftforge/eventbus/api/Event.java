package net.minecraftforge.eventbus.api;

/** Stand-in de net.minecraftforge.eventbus.api.Event: solo lo que el mod usa. Cancelable y con resultado, como en Forge. */
public class Event {
    public enum Result { DENY, DEFAULT, ALLOW }

    private boolean cancelado;
    private Result resultado = Result.DEFAULT;

    /** Los eventos cancelables lo sobrescriben (en Forge va con @Cancelable). */
    public boolean isCancelable() {
        return false;
    }

    public boolean isCanceled() {
        return cancelado;
    }

    public void setCanceled(boolean cancelar) {
        // Como en Forge: cancelar un evento no cancelable es un error.
        if (!isCancelable()) {
            throw new UnsupportedOperationException("Evento no cancelable: " + getClass().getName());
        }
        cancelado = cancelar;
    }

    public Result getResult() {
        return resultado;
    }

    public void setResult(Result valor) {
        resultado = valor;
    }
}
