// Stand-in for Epic Fight's MultiOBBCollider: a run of oriented boxes (count, half sizes, centre).
package yesman.epicfight.api.collider;

public class MultiOBBCollider extends Collider {
    public final int count;
    public final double[] box;

    public MultiOBBCollider(int count, double sizeX, double sizeY, double sizeZ, double centerX, double centerY, double centerZ) {
        this.count = count;
        this.box = new double[]{sizeX, sizeY, sizeZ, centerX, centerY, centerZ};
    }
}
