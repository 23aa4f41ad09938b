package org.zalnevo.bfraid.boundary;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

/**
 * Raid boundary class that defines the scope of the battle area
 * Does not use vanilla structure, just simple area check
 */
public class RaidBoundary {
    
    /**
     * The boundary is a square in the XZ plane only, and Y is never checked. The center is stored
     * as given and the radius is not validated, so a negative radius makes min exceed max and
     * nothing counts as inside.
     */
    private final BlockPos center;
    private final int radius;
    
    public RaidBoundary(BlockPos center, int radius) {
        this.center = center;
        this.radius = radius;
    }
    
    public int getMinX() {
        return center.m_123341_() - radius;
    }
    
    public int getMaxX() {
        return center.m_123341_() + radius;
    }
    
    public int getMinZ() {
        return center.m_123343_() - radius;
    }
    
    public int getMaxZ() {
        return center.m_123343_() + radius;
    }
    
    public BlockPos getCenter() {
        return center;
    }
    
    public int getRadius() {
        return radius;
    }
    
    /**
     * Check if position is inside boundary
     */
    public boolean isInside(Vec3 pos) {
        // Both ends are inclusive on the block coordinates. With center x 10 and radius 5, x from
        // 5.0 to 15.0 is inside, and 15.5 is outside even though it lies within block 15.
        return pos.f_82479_ >= getMinX() && pos.f_82479_ <= getMaxX() &&
               pos.f_82481_ >= getMinZ() && pos.f_82481_ <= getMaxZ();
    }
    
    /**
     * Check if position is inside boundary (XZ plane)
     */
    public boolean isInside(double x, double z) {
        return x >= getMinX() && x <= getMaxX() &&
               z >= getMinZ() && z <= getMaxZ();
    }
    
    /**
     * Clamp position to within boundary
     * @return Position clamped to boundary
     */
    public Vec3 clampToBoundary(Vec3 pos) {
        // Y passes through unchanged. A position that is already inside comes back with equal
        // coordinates.
        double clampedX = Math.max(getMinX(), Math.min(getMaxX(), pos.f_82479_));
        double clampedZ = Math.max(getMinZ(), Math.min(getMaxZ(), pos.f_82481_));
        return new Vec3(clampedX, pos.f_82480_, clampedZ);
    }
    
    /**
     * Push position to nearest boundary edge (outside)
     * @return Position pushed to boundary edge
     */
    public Vec3 pushOutside(Vec3 pos) {
        // Find which edge is closest
        double distToMinX = pos.f_82479_ - getMinX();
        double distToMaxX = getMaxX() - pos.f_82479_;
        double distToMinZ = pos.f_82481_ - getMinZ();
        double distToMaxZ = getMaxZ() - pos.f_82481_;
        
        // On a tie the first edge in the order minX, maxX, minZ, maxZ wins, so a point at the
        // exact center is pushed out past minX.
        double minDist = Math.min(Math.min(distToMinX, distToMaxX), 
                                   Math.min(distToMinZ, distToMaxZ));
        
        // Add a bit to push them slightly outside
        double eps = 0.1;
        
        double newX = pos.f_82479_;
        double newZ = pos.f_82481_;
        
        // Exact equality is reliable here because minDist is one of these four values and not a
        // recomputed one. Only one axis moves, and the other coordinate is kept even if it is
        // itself out of range.
        if (minDist == distToMinX) {
            newX = getMinX() - eps;
        } else if (minDist == distToMaxX) {
            newX = getMaxX() + eps;
        } else if (minDist == distToMinZ) {
            newZ = getMinZ() - eps;
        } else {
            newZ = getMaxZ() + eps;
        }
        
        return new Vec3(newX, pos.f_82480_, newZ);
    }
    
    /**
     * Push position inside boundary
     * @return Position pushed inside boundary
     */
    public Vec3 pushInside(Vec3 pos) {
        // Just clamp to boundary
        return clampToBoundary(pos);
    }
    
    /**
     * Get distance from position to boundary edge
     * Returns 0 if inside
     */
    public double distanceToEdge(Vec3 pos) {
        // Euclidean distance on the XZ plane to the nearest point of the boundary rectangle
        double dx = Math.max(0, Math.max(getMinX() - pos.f_82479_, pos.f_82479_ - getMaxX()));
        // For a point outside beyond a corner, dx and dz are both positive, giving the diagonal
        // distance. For example, 3 past maxX and 4 past maxZ gives 5.
        double dz = Math.max(0, Math.max(getMinZ() - pos.f_82481_, pos.f_82481_ - getMaxZ()));
        return Math.sqrt(dx * dx + dz * dz);
    }
}
