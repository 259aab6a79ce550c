// Stand-in for Citizens' AttackStrategy.
package net.citizensnpcs.api.ai;

public interface AttackStrategy {
}
