package net.minecraft.client.renderer;

import anfitrion.Registro;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;

/** Stand-in de net.minecraft.client.renderer.MultiBufferSource: solo lo que el mod usa. */
public interface MultiBufferSource {
    /** getBuffer: un consumidor que acepta los vertices y los descarta. */
    VertexConsumer m_6299_(RenderType tipo);

    /** immediate. */
    static BufferSource m_109898_(BufferBuilder constructor) {
        return new BufferSource(constructor);
    }

    class BufferSource implements MultiBufferSource {
        private final BufferBuilder constructor;

        protected BufferSource(BufferBuilder constructor) {
            this.constructor = constructor;
        }

        /** Lo que se pide dibujar con un tipo (su textura) se anota como dibujado en el mundo. */
        @Override
        public VertexConsumer m_6299_(RenderType tipo) {
            // Every render type shares the one builder here, and each request is logged, including
            // repeated ones for the same type.
            Registro.mundo("dibujo " + tipo);
            return constructor;
        }

        /** endBatch: todo lo pendiente. */
        public void m_109911_() {
        }

        /** endBatch de un tipo. */
        public void m_109912_(RenderType tipo) {
        }
    }
}
