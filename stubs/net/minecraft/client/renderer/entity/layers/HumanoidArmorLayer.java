package net.minecraft.client.renderer.entity.layers;

import anfitrion.Registro;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;

/** Stand-in de net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer: solo lo que el mod usa (una mezcla engancha getArmorResource). */
public class HumanoidArmorLayer<T extends LivingEntity, M extends HumanoidModel<T>> extends RenderLayer<T, M> {
    public HumanoidArmorLayer(RenderLayerParent<T, M> padre) {
        super(padre);
    }

    /**
     * Draws nothing, unlike the game; each worn armor piece only logs its texture.
     */
    @Override
    public void m_6494_(PoseStack pose, MultiBufferSource buffers, int luz, T entidad, float paso,
            float pasoAmp, float parcial, float edad, float cabezaY, float cabezaX) {
        // Cada pieza de armadura puesta se dibuja con su textura (sin GPU: se anota).
        for (EquipmentSlot ranura : new EquipmentSlot[]{EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET, EquipmentSlot.HEAD}) {
            ItemStack st = entidad.m_6844_(ranura);
            if (st.m_41720_() instanceof ArmorItem)
                Registro.mundo("armadura " + ranura + " textura " + getArmorResource(entidad, st, ranura, null));
        }
    }

    /** El metodo de Forge (nombre sin ofuscar): la textura de la pieza de armadura. */
    public ResourceLocation getArmorResource(Entity quien, ItemStack pila, EquipmentSlot ranura, String tipo) {
        // Names the file by slot; Forge uses material and layer, as in iron_layer_1.png.
        return new ResourceLocation("minecraft", "textures/models/armor/" + ranura + (tipo == null ? "" : "_" + tipo) + ".png");
    }
}
