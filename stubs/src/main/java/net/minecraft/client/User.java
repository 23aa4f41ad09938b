// Stand-in for Minecraft's User: who is signed in to the client (no sign-in service: a fixed local name).
package net.minecraft.client;

public class User {
    private final String name;

    public User(String name) {
        this.name = name;
    }

    /** getName */
    public String m_92546_() {
        return name;
    }
}
