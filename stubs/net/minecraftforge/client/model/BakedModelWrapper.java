package net.minecraftforge.client.model;

import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.resources.model.BakedModel;

/** Stand-in de net.minecraftforge.client.model.BakedModelWrapper: solo lo que el mod usa. Delega todo en el modelo envuelto. */
public abstract class BakedModelWrapper<T extends BakedModel> implements BakedModel {
    protected final T originalModel;

    public BakedModelWrapper(T originalModel) {
        this.originalModel = originalModel;
    }

    @Override
    public ItemOverrides m_7343_() {
        return originalModel.m_7343_();
    }
}
