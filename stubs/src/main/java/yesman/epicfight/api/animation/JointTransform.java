// Stand-in for Epic Fight's JointTransform: a joint's transform, as a matrix.
package yesman.epicfight.api.animation;

import yesman.epicfight.api.utils.math.OpenMatrix4f;

import java.util.function.BinaryOperator;

public class JointTransform {
    private OpenMatrix4f matrix;

    private JointTransform(OpenMatrix4f matrix) {
        this.matrix = matrix;
    }

    public static JointTransform empty() {
        return new JointTransform(new OpenMatrix4f());
    }

    public static JointTransform fromMatrix(OpenMatrix4f matrix) {
        return new JointTransform(new OpenMatrix4f(matrix));
    }

    /** Puts another transform in front of this one. */
    public void frontResult(JointTransform front, BinaryOperator<OpenMatrix4f> operation) {
        matrix = operation.apply(front.matrix, matrix);
    }

    public OpenMatrix4f toMatrix() {
        return new OpenMatrix4f(matrix);
    }
}
