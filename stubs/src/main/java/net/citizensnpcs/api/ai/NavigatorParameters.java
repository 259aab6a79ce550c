// Stand-in for Citizens' NavigatorParameters: kept as set (no path finding here).
package net.citizensnpcs.api.ai;

public class NavigatorParameters {
    private AttackStrategy attackStrategy;
    private float range, speedModifier = 1, baseSpeed = 1;
    private double distanceMargin;
    private boolean avoidWater;

    public NavigatorParameters attackStrategy(AttackStrategy strategy) { attackStrategy = strategy; return this; }
    public NavigatorParameters range(float range) { this.range = range; return this; }
    public NavigatorParameters speedModifier(float mod) { speedModifier = mod; return this; }
    public NavigatorParameters baseSpeed(float speed) { baseSpeed = speed; return this; }
    public NavigatorParameters distanceMargin(double margin) { distanceMargin = margin; return this; }
    public NavigatorParameters avoidWater(boolean avoid) { avoidWater = avoid; return this; }
    public AttackStrategy attackStrategy() { return attackStrategy; }
    public float range() { return range; }
    public float speedModifier() { return speedModifier; }
    public float baseSpeed() { return baseSpeed; }
    public double distanceMargin() { return distanceMargin; }
    public boolean avoidWater() { return avoidWater; }
}
