/*
 * Plain holder for a player's id, name, character index and active flag. Only the name has no
 * setter, so it is fixed at construction.
 */
package au.com.norlenex.abduction;

import java.io.Serializable;

/**
 * A player's profile. Backups write it with ObjectOutputStream, so it is Serializable like
 * GameProgress.
 */
public class Profile implements Serializable
{
    /**
     * Kept fixed so that serialized backups still read back while the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private int id;
    private String name;
    private int character;
    private boolean active;

    public Profile(int id, String name, int character, boolean active)
    {
        this.id = id;
        this.name = name;
        this.character = character;
        this.active = active;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public int getCharacter() {
        return character;
    }

    public void setCharacter(int character) {
        this.character = character;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
