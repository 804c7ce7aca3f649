package net.minecraft.client.server;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.server.players.PlayerList;

/** Stand-in de net.minecraft.client.server.IntegratedServer: el servidor de un jugador; las tareas corren en el acto. */
public class IntegratedServer {
    private final Commands comandos = new Commands();
    private final PlayerList jugadores = new PlayerList();

    public Commands m_129892_() {
        return comandos;
    }

    public CommandSourceStack m_129893_() {
        return new CommandSourceStack();
    }

    /**
     * Runs at once on the caller's thread; the game queues off-thread tasks.
     */
    public void execute(Runnable tarea) {
        tarea.run();
    }

    public PlayerList m_6846_() {
        return jugadores;
    }
}
