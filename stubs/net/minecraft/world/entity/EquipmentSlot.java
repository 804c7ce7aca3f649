package net.minecraft.world.entity;

/** Stand-in de net.minecraft.world.entity.EquipmentSlot: solo lo que el mod usa. */
public enum EquipmentSlot {
    MAINHAND, OFFHAND, FEET, LEGS, CHEST, HEAD
}
