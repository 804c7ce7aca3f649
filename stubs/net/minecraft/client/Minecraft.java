package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.platform.Window;
import com.mojang.logging.LogUtils;

import java.io.File;
import java.util.ArrayDeque;
import java.util.Queue;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.packs.resources.ReloadableResourceManager;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.HitResult;

import org.slf4j.Logger;

/**
 * Stand-in de net.minecraft.client.Minecraft: el estado del cliente que el mod lee. El anfitrion
 * lo crea, le pone el mundo, el jugador y la conexion, y lo hace avanzar.
 */
public class Minecraft {
    public static final boolean f_91002_ = false;
    private static final Logger LOGGER = LogUtils.getLogger();
    private static Minecraft instancia;

    public final File f_91069_ = new File("run");
    public final Options f_91066_ = new Options();
    public final Font f_91062_ = new Font();
    public final GameRenderer f_91063_ = new GameRenderer();
    public final ParticleEngine f_91061_ = new ParticleEngine();
    public ClientLevel f_91073_;
    public LocalPlayer f_91074_;
    public Entity f_91075_;
    public MultiPlayerGameMode f_91072_;
    public HitResult f_91077_;
    public Screen f_91080_;
    /** La conexion con el servidor mientras hay mundo; la pone el anfitrion. */
    public ClientPacketListener conexion;
    /** Fraccion del tic de este cuadro. */
    public float parcial;
    /** Lo pone m_91395_: el anfitrion termina. */
    public boolean parado;

    /**
     * The window is a fixed 1920x1080 here; in the game, it follows the real window.
     */
    private final Window ventana = new Window(1920, 1080);
    private final SoundManager sonidos = new SoundManager();
    private final ReloadableResourceManager recursos = new ReloadableResourceManager();
    private final TextureManager texturas = new TextureManager();
    private final EntityRenderDispatcher entidades = new EntityRenderDispatcher();
    private final ItemRenderer objetos = new ItemRenderer();
    private final BlockRenderDispatcher bloques = new BlockRenderDispatcher();
    private final RenderBuffers buffers = new RenderBuffers();
    private final EntityModelSet modelos = new EntityModelSet();
    private final RenderTarget principal = new TextureTarget(1920, 1080, true, false);
    private final IntegratedServer servidor = new IntegratedServer();
    private final Queue<Runnable> tareas = new ArrayDeque<>();

    public Minecraft() {
        instancia = this;
        m_5741_();
    }

    public static Minecraft m_91087_() {
        return instancia;
    }

    /** Cambia de pantalla: la anterior se entera de que se quita y la nueva se arma al tamaño de la ventana. */
    public void m_91152_(Screen pantalla) {
        Screen antes = f_91080_;
        if (antes != null) antes.m_7861_();
        // A null screen only closes the current screen here. In the game, setScreen opens the
        // title screen when no world is loaded, or the death screen for a dead player.
        f_91080_ = pantalla;
        if (pantalla != null) pantalla.m_6575_(this, ventana.m_85445_(), ventana.m_85446_());
    }

    /** Deja la tarea para el siguiente tic del hilo del juego. */
    public void m_6937_(Runnable tarea) {
        // The task is always queued here. In the game, the event loop runs it at once when called
        // on the game thread outside another task.
        tareas.add(tarea);
    }

    /** Corre las tareas pendientes, como al empezar cada tic. */
    public void correrTareas() {
        // Only the tasks queued before this call run now; tasks they add wait for the next call.
        // The game's runAllTasks keeps polling until the queue is empty.
        for (int n = tareas.size(); n > 0; n--) correr(tareas.poll());
    }

    /** Corre una tarea en el hilo del juego como su bucle: si falla, queda en el registro como aviso y el juego sigue. */
    public static void correr(Runnable tarea) {
        try {
            tarea.run();
        } catch (Exception e) {
            LOGGER.warn("Error executing task on {}", "Client", e);
        }
    }

    /** Recalcula la escala de la interfaz y rearma la pantalla abierta. */
    public void m_5741_() {
        ventana.m_85378_(ventana.m_85385_(f_91066_.m_231928_().m_231551_(), m_91390_()));
        if (f_91080_ != null) f_91080_.m_6575_(this, ventana.m_85445_(), ventana.m_85446_());
    }

    public void m_91395_() {
        parado = true;
    }

    public boolean m_91104_() {
        // This is always false here; in the game, it reports a pause when a pausing screen is open
        // in single player.
        return false;
    }

    public boolean m_91390_() {
        return false;
    }

    public float m_91296_() {
        return parcial;
    }

    public ClientPacketListener m_91403_() {
        return conexion;
    }

    public Window m_91268_() {
        return ventana;
    }

    public SoundManager m_91106_() {
        return sonidos;
    }

    public ReloadableResourceManager m_91098_() {
        return recursos;
    }

    public TextureManager m_91097_() {
        return texturas;
    }

    public EntityRenderDispatcher m_91290_() {
        return entidades;
    }

    public ItemRenderer m_91291_() {
        return objetos;
    }

    public BlockRenderDispatcher m_91289_() {
        return bloques;
    }

    public RenderBuffers m_91269_() {
        return buffers;
    }

    public EntityModelSet m_167973_() {
        return modelos;
    }

    public RenderTarget m_91385_() {
        return principal;
    }

    public IntegratedServer m_91092_() {
        return servidor;
    }
}
