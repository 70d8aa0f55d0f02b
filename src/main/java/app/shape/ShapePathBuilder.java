/*
 * Builds a closed outline for a rectangle from four corner shapes and the straight edges between
 * them. The first loop has each corner builder fill its shape, then sets one matrix that rotates
 * the shape by a multiple of 90 degrees and moves it to its rectangle corner, and a second matrix
 * at the corner's mapped end for the edge that follows. The second loop goes clockwise from
 * top-right, appending each corner and then a line to the next corner. Edges that overlap a corner
 * are collected in a separate path and unioned in at the end. An optional callback records copies
 * of every corner and edge along with their matrices.
 */
package app.shape;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import app.analytics.AnalyticsConfig;
import app.pager.ShapeCallback;

import java.util.ArrayList;
import java.util.BitSet;

public final class ShapePathBuilder {

    /**
     * Index 0 to 3 is top-right, bottom-right, bottom-left and top-left, matching the point chosen
     * for each index in buildPath. All of these arrays are scratch state rewritten by every
     * buildPath call, so calls on one instance must not overlap.
     */
    public final MessageSentUpdater[] cornerShapes = new MessageSentUpdater[4];
    public final Matrix[] edgeMatrices = new Matrix[4];
    public final Matrix[] cornerMatrices = new Matrix[4];
    /**
     * Always true, so the overlap test in buildPath always runs.
     */
    public final boolean clipEdgesEnabled = true;

    public ShapePathBuilder() {
        for (int i = 0; i < 4; i++) {
            cornerShapes[i] = new MessageSentUpdater();
            edgeMatrices[i] = new Matrix();
            cornerMatrices[i] = new Matrix();
        }
    }

    public final PointF tempPoint = new PointF();
    public final Path overlapPath = new Path();
    public final Path rectPath = new Path();
    public final MessageSentUpdater tempEdge = new MessageSentUpdater();
    public final float[] points = new float[2];
    public final float[] nextPoints = new float[2];
    public final Path edgeClipPath = new Path();
    public final Path intersectPath = new Path();

    /**
     * Replaces the contents of outputPath with the outline for bounds, passing progress to each
     * corner builder. When callback is non-null, its target is cast to ShapeRecord without a
     * check.
     */
    public final void buildPath(PeerStatusRunnable shapeSet, float progress, RectF bounds, ShapeCallback callback,
                                Path outputPath) {
        // Output and scratch paths are rewound so nothing from the previous call leaks in.
        // rectPath holds the bounds for the DIFFERENCE op applied to clipped edges.
        outputPath.rewind();
        final Path overlapPath = this.overlapPath;
        overlapPath.rewind();

        final Path rectPath = this.rectPath;
        rectPath.rewind();
        rectPath.addRect(bounds, Path.Direction.CW);

        final MessageSentUpdater[] cornerShapes = this.cornerShapes;
        final Matrix[] cornerMatrices = this.cornerMatrices;
        final Matrix[] edgeMatrices = this.edgeMatrices;
        final float[] points = this.points;
        final PointF tempPoint = this.tempPoint;
        final Path edgeClipPath = this.edgeClipPath;
        final MessageSentUpdater tempEdge = this.tempEdge;

        for (int i = 0; i < 4; i++) {
            final RppsWrapper shape;
            final AnalyticsConfig builder;
            switch (i) {
                case 0:
                    shape = shapeSet.topRightSize;
                    builder = shapeSet.topRightCorner;
                    break;
                case 1:
                    shape = shapeSet.bottomRightSize;
                    builder = shapeSet.bottomRightCorner;
                    break;
                case 2:
                    shape = shapeSet.bottomLeftSize;
                    builder = shapeSet.bottomLeftCorner;
                    break;
                case 3:
                    shape = shapeSet.topLeftSize;
                    builder = shapeSet.topLeftCorner;
                    break;
                default:
                    throw new IllegalArgumentException();
            }

            // The corner shape is drawn in its own local frame and only gets its place and
            // rotation from the matrices set below.
            builder.buildCornerPath(cornerShapes[i], progress, shape.getSize(bounds));

            int edgeIndex = i;
            int nextEdgeIndex = (edgeIndex + 1) % 4;
            // The rotation is 90 times the next index. Corner 0 turns 90 degrees, corner 1 turns
            // 180, corner 2 turns 270, and corner 3 gets 0 because (3+1)%4 is 0.
            float edgeRotation = 90 * nextEdgeIndex;

            edgeMatrices[edgeIndex].reset();

            int position = i;
            switch (position) {
                case 1:
                    tempPoint.set(bounds.right, bounds.bottom);
                    break;
                case 2:
                    tempPoint.set(bounds.left, bounds.bottom);
                    break;
                case 3:
                    tempPoint.set(bounds.left, bounds.top);
                    break;
                case 0:
                default:
                    tempPoint.set(bounds.right, bounds.top);
                    break;
            }

            // Because of translate followed by preRotate, local points are rotated first and then
            // moved to the rectangle corner.
            edgeMatrices[edgeIndex].setTranslate(tempPoint.x, tempPoint.y);
            edgeMatrices[edgeIndex].preRotate(edgeRotation);
            // The edge matrix is placed at this corner's mapped end with the same rotation, so the
            // edge that follows starts exactly where the corner ends.
            points[0] = cornerShapes[edgeIndex].endX;
            points[1] = cornerShapes[edgeIndex].endY;
            edgeMatrices[edgeIndex].mapPoints(points);
            cornerMatrices[edgeIndex].reset();
            cornerMatrices[edgeIndex].setTranslate(points[0], points[1]);
            cornerMatrices[edgeIndex].preRotate(edgeRotation);
        }

        for (int i = 0; i < 4; i++) {
            int j = i;
            points[0] = cornerShapes[j].startX;
            points[1] = cornerShapes[j].startY;
            edgeMatrices[j].mapPoints(points);
            // Corner 0's start opens the subpath, and each later start is joined by a line from
            // the previous edge's end.
            if (j == 0) {
                outputPath.moveTo(points[0], points[1]);
            } else {
                outputPath.lineTo(points[0], points[1]);
            }
            cornerShapes[j].applyToPath(edgeMatrices[j], outputPath);
            if (callback != null) {
                // Store a transformed copy of the corner's operations
                MessageSentUpdater corner = cornerShapes[j];
                Matrix matrix = edgeMatrices[j];
                ShapeRecord record = (ShapeRecord) callback.target;
                BitSet flags = record.flags;
                // Corner j clears bit j in the record, while edges use bits 4 to 7.
                flags.set(j, false);
                corner.turnTo(corner.currentAngle);
                // The matrix and the operation list are copied because edgeMatrices and the corner
                // objects are overwritten by the next build.
                Matrix matrixCopy = new Matrix(matrix);
                ArrayList list = new ArrayList<>(corner.operations);
                record.cornerOperations[j] = new TransformedOperations(list, matrixCopy);
            }

            int k = (j + 1) % 4;
            points[0] = cornerShapes[j].endX;
            points[1] = cornerShapes[j].endY;
            edgeMatrices[j].mapPoints(points);
            nextPoints[0] = cornerShapes[k].startX;
            nextPoints[1] = cornerShapes[k].startY;
            edgeMatrices[k].mapPoints(nextPoints);
            // This is the gap between this corner's mapped end and the next corner's mapped start.
            // For example, an end at (100,0) and a next start at (100,60) give 60.
            float edgeLength = (float) Math.hypot(points[0] - nextPoints[0], points[1] - nextPoints[1]);

            points[0] = cornerShapes[j].endX;
            points[1] = cornerShapes[j].endY;
            edgeMatrices[j].mapPoints(points);
            float half = (j == 1 || j == 3 ? Math.abs(bounds.centerX() - points[0])
                    : Math.abs(bounds.centerY() - points[1]));
            // Shortens the edge by 0.001 and clamps it at zero, so corners that touch give an
            // empty edge rather than a negative one.
            edgeLength = Math.max(edgeLength - 0.001f, 0f);

            float width = edgeLength;
            float height = 0f;
            // The edge is a single straight line of edgeLength in local space, and
            // cornerMatrices[j] rotates and places it.
            tempEdge.reset(0f, 270f, 0f);

            switch (j) {
                case 0:
                    shapeSet.rightEdge.getClass();
                    break;
                case 1:
                    shapeSet.bottomEdge.getClass();
                    break;
                case 2:
                    shapeSet.leftEdge.getClass();
                    break;
                case 3:
                    shapeSet.topEdge.getClass();
                    break;
            }

            tempEdge.lineTo(width, height);
            edgeClipPath.reset();
            tempEdge.applyToPath(cornerMatrices[j], edgeClipPath);

            // An edge counts as clipped when its path overlaps corner j or corner k. Each
            // intersectsEdge call replaces edgeClipPath with an intersection, so the second test
            // sees the reduced path, and it is skipped entirely when the first test hits.
            boolean clipped = clipEdgesEnabled && (intersectsEdge(edgeClipPath, j) || intersectsEdge(edgeClipPath, k));
            if (clipped) {
                edgeClipPath.op(edgeClipPath, rectPath, Path.Op.DIFFERENCE);
                points[0] = tempEdge.startX;
                points[1] = tempEdge.startY;
                cornerMatrices[j].mapPoints(points);
                // A clipped edge starts its own subpath in overlapPath instead of continuing the
                // main outline.
                overlapPath.moveTo(points[0], points[1]);
                tempEdge.applyToPath(cornerMatrices[j], overlapPath);
            } else {
                tempEdge.applyToPath(cornerMatrices[j], outputPath);
            }

            if (callback != null) {
                // Store a transformed copy of the edge's operations
                Matrix matrix = cornerMatrices[j];
                ShapeRecord record = (ShapeRecord) callback.target;
                // Edge j clears bit j+4, next to the corner bits 0 to 3.
                record.flags.set(j + 4, false);
                tempEdge.turnTo(tempEdge.currentAngle);
                Matrix matrixCopy = new Matrix(matrix);
                ArrayList list = new ArrayList<>(tempEdge.operations);
                record.edgeOperations[j] = new TransformedOperations(list, matrixCopy);
            }
        }

        // overlapPath is merged in with a UNION only when at least one edge was clipped.
        outputPath.close();
        overlapPath.close();
        if (!overlapPath.isEmpty()) {
            outputPath.op(overlapPath, Path.Op.UNION);
        }
    }

    /**
     * Draws corner edgeIndex through its edge matrix into intersectPath and intersects clipPath
     * with it in place, so the caller's path is changed. Only the bounds computed after the op
     * count toward the result, and non-empty bounds mean an overlap.
     */
    public final boolean intersectsEdge(Path clipPath, int edgeIndex) {
        final Path intersectPath = this.intersectPath;
        intersectPath.reset();
        cornerShapes[edgeIndex].applyToPath(edgeMatrices[edgeIndex], intersectPath);

        RectF intersectBounds = new RectF();
        clipPath.computeBounds(intersectBounds, true);
        intersectPath.computeBounds(intersectBounds, true);
        clipPath.op(intersectPath, Path.Op.INTERSECT);
        clipPath.computeBounds(intersectBounds, true);

        return !intersectBounds.isEmpty() ||
                intersectBounds.width() > 1.0f &&
                        intersectBounds.height() > 1.0f;
    }
}
