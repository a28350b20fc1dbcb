/*
 * An immutable description of a chest kind loaded from the database: numeric id, display name,
 * aggression radius, and a prize string that the chest command uses as a content key.
 */
package net.drasavel.atlas.service.stealingchests;

public class ChestType {

    private final int typeId;
    private final String name;
    private final String prize;
    private final int aggressionRadius;

    /**
     * The constructor takes aggressionRadius before prize, unlike the field order.
     */
    public ChestType(int typeId, String name, int aggressionRadius, String prize) {
        this.typeId = typeId;
        this.name = name;
        this.aggressionRadius = aggressionRadius;
        this.prize = prize;
    }

    public int getTypeId() {
        return typeId;
    }

    public String getName() {
        return name;
    }

    public String getPrize() {
        return prize;
    }

    public int getAggressionRadius() {
        return aggressionRadius;
    }
}
