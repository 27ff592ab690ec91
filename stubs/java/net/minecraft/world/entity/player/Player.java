/*
 * Unlike Minecraft's Player, built with no level or profile.
 */
package net.minecraft.world.entity.player;

import java.util.HashSet;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

// Stand-in for a Minecraft player (stubs/).
public class Player extends LivingEntity {

    public Player() {
        super(new EntityType("minecraft:player"), new HashSet<>());
    }
}
