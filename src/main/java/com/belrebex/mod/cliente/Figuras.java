/*
 * Builds and caches one entity per type id so it can be drawn as a posed figure, and remembers ids
 * that cannot be built or that fail to render so they are not tried again. de returns the cached
 * or newly built figure for id, falling back to alternativa. dibujar scales, poses and renders a
 * figure, and on a render exception moves it out of the cache into the broken set. todas exposes
 * the cached figures.
 */
package com.belrebex.mod.cliente;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

final class Figuras {

    private final Map<String, Entity> hechas = new HashMap<>();
    private final Set<String> rotas = new HashSet<>();

    Entity de(String id, String alternativa) {
        Minecraft mc = Minecraft.m_91087_();
        // Building a figure needs the client level and player, so nothing is built or cached
        // before both exist.
        if (mc.f_91073_ == null || mc.f_91074_ == null) return null;
        for (String nombre : new String[]{id, alternativa}) {
            // An id already in rotas is skipped, so the loop moves on to alternativa.
            if (nombre == null || nombre.isEmpty() || rotas.contains(nombre)) continue;
            Entity figura = hechas.get(nombre);
            if (figura == null) {
                figura = EntityType.m_20632_(nombre)
                        .map(t -> t.m_20615_(mc.f_91073_))
                        .orElse(null);
                if (figura == null) {
                    rotas.add(nombre);
                    continue;
                }
                // Bajo tierra, lejos de la vista del jugador.
                figura.m_6034_(mc.f_91074_.m_20185_(), mc.f_91074_.m_20186_() - 600, mc.f_91074_.m_20189_());
                hechas.put(nombre, figura);
            }
            return figura;
        }
        return null;
    }

    Iterable<Entity> todas() {
        return hechas.values();
    }

    boolean dibujar(PoseStack ps, MultiBufferSource buffers, Entity e, float frente, float alto, float ancho,
                    int edad, float parcial, int luz) {
        Minecraft mc = Minecraft.m_91087_();
        ps.m_85836_();
        // Escala para que la figura quepa en el recuadro de alto por ancho.
        float s = Math.min(alto / Math.max(0.3f, e.m_20206_()), ancho / Math.max(0.3f, e.m_20205_()));
        ps.m_85841_(s, s, s);
        e.m_146922_(frente);
        e.m_146926_(0);
        e.f_19797_ = edad;
        if (e instanceof LivingEntity vivo) {
            vivo.f_20883_ = frente;
            vivo.f_20884_ = frente;
            vivo.f_20885_ = frente;
            vivo.f_20886_ = frente;
        }
        EntityRenderDispatcher dis = mc.m_91290_();
        // Sin sombra mientras se dibuja la figura.
        dis.m_114468_(false);
        boolean ok = true;
        try {
            RenderSystem.runAsFancy(() -> dis.m_114384_(e, 0, 0, 0, 0f, parcial, ps, buffers, luz));
        } catch (RuntimeException x) {
            ok = false;
            // Matching by identity drops whichever key maps to this entity and adds that key to
            // rotas, so de stops returning it.
            hechas.entrySet().removeIf(en -> {
                if (en.getValue() == e) {
                    rotas.add(en.getKey());
                    return true;
                }
                return false;
            });
        } finally {
            dis.m_114468_(true);
        }
        ps.m_85849_();
        return ok;
    }
}
