/*
 * Serializable record of a level code and the best result on that level, written into profile
 * backups as an array; the code packs a type in its thousands and a sub-type in the remainder.
 */
package au.com.norlenex.abduction;

import java.io.Serializable;

public class GameProgress implements Serializable 
{
    private static final long serialVersionUID = 1L;

    public int getLevelCode() 
    {
        return levelCode;
    }

    public void setLevelCode(int levelCode) {
        this.levelCode = levelCode;
    }

    public int getBest() {
        return best;
    }

    public void setBest(int best) {
        this.best = best;
    }

    private int levelCode;
    private int best;

    public GameProgress(int levelCode, int best)
    {
        this.levelCode = levelCode;
        this.best = best;
    }

    public int getLevelTypeCode()
    {
        return levelCode / 1000;
    }

    public int getLevelSubTypeCode()
    {
        // For code 2015 this gives 15, while getLevelTypeCode gives 2.
        return levelCode - (levelCode / 1000) * 1000;
    }
}
