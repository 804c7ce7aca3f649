package com.belrebex.mod.cliente;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SingleQuadParticle;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

/**
 * Las partículas del arsenal.
 *
 * <p>La textura es una hoja de 8×8 celdas; cada partícula toma la suya por UV,
 * pasa de un color a otro a lo largo de su vida y se desvanece al final.
 */
final class ChispaArsenal extends SingleQuadParticle {
    /**
     * Values are cell indices in the 8x8 sheet. MARIPOSA also uses cell 11 for its second wing
     * pose.
     */
    static final int CHISPA = 0;
    static final int BRILLO = 1;
    static final int PLUMA = 2;
    static final int HOJA = 3;
    /** La niebla arremolinada. */
    static final int REMOLINO = 4;
    /** La gota, que choca con el suelo. */
    static final int GOTA = 5;
    /** La brasa. */
    static final int BRASA = 6;
    /** El símbolo omega. */
    static final int OMEGA = 7;
    /** El anillo que se expande y se desvanece. */
    static final int ANILLO = 8;
    /** El rombo. */
    static final int ROMBO = 9;
    /**
     * La mariposa, que oscila en su sitio y alterna dos posturas de alas.
     */
    static final int MARIPOSA = 10;

    private static final ResourceLocation HOJA_TEX =
            new ResourceLocation("belrebex", "textures/arsenal/particulas.png");

    /** Mezcla aditiva, para lo que brilla. */
    static final ParticleRenderType SUMA = modo(true);
    /** Tapa (alfa normal). Ver {@link #SUMA}. */
    static final ParticleRenderType TAPA = modo(false);

    private static ParticleRenderType modo(boolean suma) {
        return new ParticleRenderType() {
            @Override
            public void m_6505_(BufferBuilder b, TextureManager texturas) {
                RenderSystem.setShader(GameRenderer::m_172829_);
                RenderSystem.setShaderTexture(0, HOJA_TEX);
                RenderSystem.enableBlend();
                // Depth writes and blend are restored in m_6294_, so additive blending doesn't
                // leak into later rendering.
                RenderSystem.depthMask(false);
                if (suma) {
                    RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA,
                            GlStateManager.DestFactor.ONE);
                } else {
                    RenderSystem.defaultBlendFunc();
                }
                b.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85813_);
            }

            @Override
            public void m_6294_(Tesselator t) {
                t.m_85914_();
                RenderSystem.defaultBlendFunc();
                RenderSystem.depthMask(true);
            }

            @Override
            public String toString() {
                return suma ? "BELREBEX_SUMA" : "BELREBEX_TAPA";
            }
        };
    }

    private final int celda;
    /** Color vivo y color al final de la vida (se transiciona). */
    private final float r0, g0, b0, r1, g1, b1;
    private final float tam;
    private final float giro;
    private final boolean suma;

    private ChispaArsenal(ClientLevel mundo, double x, double y, double z,
                          double vx, double vy, double vz, int celda, int color,
                          int color2, float tam, int vida, float gravedad,
                          float giro) {
        super(mundo, x, y, z);
        this.f_107215_ = vx;
        this.f_107216_ = vy;
        this.f_107217_ = vz;
        this.celda = celda;
        // Colors are 0xRRGGBB and any high byte is ignored. For example, 0xFF8000 gives 1.0,
        // 0.502, 0.
        this.r0 = ((color >> 16) & 0xff) / 255f;
        this.g0 = ((color >> 8) & 0xff) / 255f;
        this.b0 = (color & 0xff) / 255f;
        this.r1 = ((color2 >> 16) & 0xff) / 255f;
        this.g1 = ((color2 >> 8) & 0xff) / 255f;
        this.b1 = (color2 & 0xff) / 255f;
        this.tam = tam;
        this.f_107663_ = tam;
        this.f_107225_ = vida;
        this.f_107226_ = gravedad;
        this.giro = giro;
        // Solo la gota choca con el suelo.
        this.f_107219_ = celda == GOTA;
        this.f_172258_ = 0.94f;
        // Aditivas las que brillan; el resto tapa.
        this.suma = celda == CHISPA || celda == BRILLO
                || celda == OMEGA || celda == ANILLO
                || celda == REMOLINO || celda == BRASA
                || celda == ROMBO;
        // Both fields get the same random start angle, so the first frame doesn't swing from 0.
        // With giro at 0 the angle stays at 0.
        this.f_107231_ = f_107204_ = giro == 0f ? 0f : (float) (Math.random() * Math.PI * 2);
        // Sets the start color and alpha before the first frame.
        pintar(0f);
    }

    /** Suelta una partícula en el mundo del cliente, si lo hay. */
    static void soltar(double x, double y, double z, double vx, double vy, double vz,
                       int celda, int color, int color2, float tam, int vida, float gravedad,
                       float giro) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) {
            return;
        }
        mc.f_91061_.m_107344_(new ChispaArsenal(mc.f_91073_, x, y, z, vx, vy, vz,
                celda, color, color2, tam, vida, gravedad, giro));
    }

    /** Pasa del color vivo al final según la fracción de vida. */
    private void pintar(float t) {
        this.f_107227_ = Mth.m_14179_(t, r0, r1);
        this.f_107228_ = Mth.m_14179_(t, g0, g1);
        this.f_107229_ = Mth.m_14179_(t, b0, b1);
        // Aparece rápido y se desvanece al final.
        float a = t < 0.1f ? t / 0.1f : t > 0.66f ? (1f - t) / 0.34f : 1f;
        this.f_107230_ = Mth.m_14036_(a, 0f, 1f);
        // El anillo crece y la chispa se encoge; el resto no se toca.
        if (celda == ANILLO) {
            // The ring grows from 0.4x to 1.6x its size, and the spark shrinks from 1x to 0.5x.
            this.f_107663_ = tam * (0.4f + 1.2f * t);
        } else if (celda == CHISPA) {
            this.f_107663_ = tam * (1f - 0.5f * t);
        }
    }

    @Override
    public void m_5989_() {
        super.m_5989_();
        // La mariposa oscila en su sitio, cada una a su ritmo según su color.
        if (celda == MARIPOSA) {
            // Particles with the same color share the same rhythm.
            double fase = r0 * 7f + g0 * 3f + f_107224_ * 0.35;
            this.f_107215_ += Math.sin(fase) * 0.012;
            this.f_107217_ += Math.cos(fase * 0.8) * 0.012;
            // Sube y baja a saltos.
            this.f_107216_ += (f_107224_ / 3 % 2 == 0 ? 0.012 : -0.006);
        }
        // The old angle is saved before advancing, for smooth drawing between ticks.
        this.f_107204_ = this.f_107231_;
        this.f_107231_ += this.giro; // gira a su ritmo
        pintar((float) f_107224_ / f_107225_);
    }

    @Override
    public ParticleRenderType m_7556_() {
        return suma ? SUMA : TAPA;
    }

    @Override
    protected int m_6355_(float parcial) {
        return 0xF000F0; // resplandece sola, sin importar la luz
    }

    /** Qué celda mostrar: la mariposa alterna sus dos posturas de alas. */
    private int vista() {
        // Switches wing pose every 2 ticks.
        if (celda == MARIPOSA && (f_107224_ / 2) % 2 == 1) {
            return MARIPOSA + 1; // la otra postura, en la celda siguiente
        }
        return celda;
    }

    @Override
    protected float m_5970_() {
        // Column is cell%8 and row is cell/8. Cell 10 gives column 2, row 1: u 0.25–0.375 and v
        // 0.125–0.25.
        return (vista() % 8) / 8f;
    }

    @Override
    protected float m_5952_() {
        return ((vista() % 8) + 1) / 8f;
    }

    @Override
    protected float m_5951_() {
        return (vista() / 8) / 8f;
    }

    @Override
    protected float m_5950_() {
        return ((vista() / 8) + 1) / 8f;
    }
}
