// Stand-in for the game's own class, which is not served: what the mod uses of it and no more.
package unnamed;

/**
 * A soldier on the field. The v5.5 mod reads velocityX/velocityY and writes power, the v4 mod
 * reads aimX/aimY and writes maxForce: each pair starts with the same values.
 */
public class Soldier {
    public int hp;
    public int maxHp = 100;
    public int x;
    public int y;
    public int velocityX = 2;
    public int velocityY = 6;
    public int aimX = 2;
    public int aimY = 6;
    public int power = 20;
    public int maxForce = 20;

    public Soldier(int x, int y, int hp) {
        this.x = x;
        this.y = y;
        this.hp = hp;
    }
}
