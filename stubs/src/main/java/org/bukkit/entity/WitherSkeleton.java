// Stand-in for Paper's WitherSkeleton.
package org.bukkit.entity;

public class WitherSkeleton extends LivingEntity {
}
