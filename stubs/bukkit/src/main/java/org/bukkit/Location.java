// Stand-in for the Bukkit API, written for this project from its calls; not the real Bukkit.
package org.bukkit;

import java.util.Objects;

import org.bukkit.block.Block;

public class Location {

    private World world;
    private double x;
    private double y;
    private double z;
    private float pitch;
    private float yaw;

    public Location(World world, double x, double y, double z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public World getWorld() {
        return world;
    }

    public void setWorld(World world) {
        this.world = world;
    }

    public double getX() {
        return x;
    }

    public void setX(double x) {
        this.x = x;
    }

    public double getY() {
        return y;
    }

    public void setY(double y) {
        this.y = y;
    }

    public double getZ() {
        return z;
    }

    public void setZ(double z) {
        this.z = z;
    }

    public Block getBlock() {
        return world.getBlockAt((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public Location copy() {
        Location copy = new Location(world, x, y, z);
        copy.pitch = pitch;
        copy.yaw = yaw;
        return copy;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Location)) {
            return false;
        }
        Location other = (Location) obj;
        // Coordinates and angles are compared with ==, so 0.0 and -0.0 count as equal and NaN
        // never equals itself, unlike Bukkit, which compares the raw bits of each double and
        // float.
        return Objects.equals(world, other.world) && x == other.x && y == other.y && z == other.z
                && pitch == other.pitch && yaw == other.yaw;
    }

    @Override
    public int hashCode() {
        return Objects.hash(world, x, y, z, pitch, yaw);
    }

    @Override
    public String toString() {
        return "Location{world=" + world + ",x=" + x + ",y=" + y + ",z=" + z + ",pitch=" + pitch + ",yaw=" + yaw + "}";
    }
}
