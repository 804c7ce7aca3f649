package net.minecraftforge.eventbus;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;

import net.jodah.typetools.TypeResolver;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;

/** Stand-in de net.minecraftforge.eventbus.EventBus: el bus de eventos, por tipo y prioridad. */
public class EventBus implements IEventBus {
    /**
     * No receiveCanceled flag, so unlike Forge, no listener can still get a canceled event.
     */
    private record Oyente(EventPriority prioridad, Class<?> tipo, Consumer<Event> accion) { }

    private final List<Oyente> oyentes = new ArrayList<>();

    @Override
    public <T extends Event> void addListener(Consumer<T> oyente) {
        addListener(EventPriority.NORMAL, oyente);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(EventPriority prioridad, Consumer<T> oyente) {
        // El tipo del evento sale del lambda o de la referencia a metodo, como en Forge.
        Class<?> tipo = TypeResolver.resolveRawArgument(Consumer.class, oyente.getClass());
        oyentes.add(new Oyente(prioridad, tipo, (Consumer<Event>) oyente));
        // sort es estable: dentro de una prioridad queda el orden de registro.
        oyentes.sort(Comparator.comparing(Oyente::prioridad));
    }

    @Override
    public boolean post(Event evento) {
        // Una copia: un oyente puede agregar otros mientras se reparte.
        for (Oyente o : List.copyOf(oyentes)) {
            // Una vez cancelado, los que siguen no lo reciben.
            if (evento.isCancelable() && evento.isCanceled()) break;
            if (o.tipo().isInstance(evento)) o.accion().accept(evento);
        }
        return evento.isCancelable() && evento.isCanceled();
    }
}
