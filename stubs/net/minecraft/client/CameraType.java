package net.minecraft.client;

/** Stand-in de net.minecraft.client.CameraType: solo lo que el mod usa. */
public enum CameraType {
    FIRST_PERSON, THIRD_PERSON_BACK, THIRD_PERSON_FRONT;

    public boolean m_90612_() {
        return this == FIRST_PERSON;
    }
}
