/*
 * Maps image content between two landmark sets triangle by triangle with OpenCV affine warps: for
 * each index triple, pixels inside the triangle on the second point list are sampled from the
 * given image and written into the matching triangle on the first point list. A process-wide
 * singleton holds the triple list read from tri.txt, so both point lists must share one ordering,
 * such as the one landmarkPoints builds from a detected face. loadTriangles has to run before
 * warping; with an empty list the output stays all zeros. Results come back as a BitmapCrop with
 * the rectangle the output covers, and triangulate can build new triples with a Delaunay
 * subdivision.
 */
package photo.editor.beard.app.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;

import com.google.firebase.ml.vision.face.FirebaseVisionFace;
import com.google.firebase.ml.vision.face.FirebaseVisionFaceContour;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.MatOfFloat6;
import org.opencv.core.MatOfPoint;
import org.opencv.core.MatOfPoint2f;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;
import org.opencv.imgproc.Subdiv2D;

import photo.editor.beard.app.assets.AssetRepository;
import photo.editor.beard.app.model.BitmapCrop;

public class BeardWarper {

    private final static String TAG = BeardWarper.class.getName();

    private static BeardWarper instance;
    /**
     * Each entry holds three indices into the point lists passed to the warp methods; entries
     * containing -1 are skipped.
     */
    private List<int[]> triangles;

    /**
     * Tolerance for matching Subdiv2D vertex coordinates back to the input points in indexOfPoint.
     */
    private static final double EPSILON = 0.0001;

    private BeardWarper() {
        triangles = new ArrayList<>();
    }

    private boolean loaded = false;

    /**
     * The list is cleared before reading, so repeated calls replace rather than duplicate
     * triangles; if reading tri.txt throws, the list is left empty.
     */
    public void loadTriangles(Context context) throws IOException {
        triangles.clear();
        triangles.addAll(AssetRepository.getInstance(context)
                .readTriangles());
    }

    /**
     * Needs no Context, so the instance exists with no triangles until loadTriangles is called.
     */
    public static BeardWarper getInstance() {
        if (instance == null) {
            instance = new BeardWarper();
        }
        return instance;
    }

    /**
     * The output canvas has the beard bitmap's full size and the face bitmap supplies the pixels:
     * each face triangle is warped into the matching beard-point triangle. Beard points first pass
     * through BitmapUtils.clampPointsToSize with the beard's full rectangle.
     */
    public BitmapCrop warpFromPoints(Bitmap beard, List<Point> beardPoints,
                                     Bitmap face, List<Point> facePoints) {
        return warpWithMasks(beard, BitmapUtils.clampPointsToSize(beardPoints,
                new org.opencv.core.Rect(0, 0, beard.getWidth(),beard.getHeight())),
                face, BitmapUtils.toCvPoints(facePoints));
    }

    /**
     * The start points set the output geometry and the target bitmap supplies the pixels, sampled
     * around the end points.
     */
    public BitmapCrop warpWithPoints(List<Point> startPoints, Bitmap target, List<Point> endPoints) {
        List<org.opencv.core.Point> cvStartPoints = BitmapUtils.toCvPoints(startPoints);
        List<org.opencv.core.Point> cvEndPoints = BitmapUtils.toCvPoints(endPoints);
        return warpTriangles(cvStartPoints, target, cvEndPoints);
    }

    private BitmapCrop warpTriangles(List<org.opencv.core.Point> startPoints, Bitmap target, List<org.opencv.core.Point> endPoints) {
        Mat bgr = new Mat();
        Utils.bitmapToMat(target, bgr);
        // Utils.bitmapToMat yields 8-bit RGBA; converting to 4-channel float lets the warps
        // interpolate in float until the result is converted back to 8-bit for matToBitmap.
        bgr.convertTo(bgr, CvType.CV_32FC4);

        MatOfPoint pointsMat = new MatOfPoint();
        pointsMat.fromList(startPoints);
        // The bounding box of the start points sizes the output, so the result only covers the
        // region the start triangles span.
        org.opencv.core.Rect rect = Imgproc.boundingRect(pointsMat);


        Mat finalTarget = Mat.zeros(new Size(rect.width, rect.height),
                CvType.CV_32FC4);

        // Shifting start points by the box corner puts them in the output canvas's coordinates;
        // end points stay unshifted because sampling is from the full source image.
        List<org.opencv.core.Point> shiftedPoints = new ArrayList<>();
        for (org.opencv.core.Point point : startPoints) {
            org.opencv.core.Point shiftedPoint = new org.opencv.core.Point(point.x, point.y);
            shiftedPoint.x -= rect.x;
            shiftedPoint.y -= rect.y;
            shiftedPoints.add(shiftedPoint);
        }

        for (int[] trio : triangles) {
            int x = trio[0], y = trio[1], z = trio[2];
            // A -1 index, as triangulate emits for an unmatched vertex, would fail as a list
            // index, so such triangles are dropped.
            if (x == -1 || y == -1 || z == -1) {
                continue;
            }

            // Both point lists need at least one more entry than the largest index in tri.txt,
            // otherwise get throws IndexOutOfBoundsException.
            MatOfPoint axisTriangle = new MatOfPoint(shiftedPoints.get(x), shiftedPoints.get(y), shiftedPoints.get(z));
            MatOfPoint rectTriangle = new MatOfPoint(endPoints.get(x), endPoints.get(y), endPoints.get(z));

            warpTriangle(bgr, finalTarget, axisTriangle, rectTriangle);

            axisTriangle.release();
            rectTriangle.release();
        }

        bgr.release();

        Bitmap result = Bitmap.createBitmap(
                finalTarget.cols(),
                finalTarget.rows(),
                Bitmap.Config.ARGB_8888);


        // The conversion saturates values to 0..255 and keeps four channels, matching the
        // ARGB_8888 bitmap that matToBitmap fills.
        finalTarget.convertTo(finalTarget, CvType.CV_8UC(finalTarget.channels()));

        Utils.matToBitmap(finalTarget, result);
        finalTarget.release();
        pointsMat.release();

        // Right and bottom are the corner plus rect.width and rect.height. E.g. corner (100, 180) with 60
        // and 40 gives Rect(100, 180, 160, 220).
        return new BitmapCrop(result, new Rect(
                rect.x,
                rect.y,
                rect.x + rect.width,
                rect.y + rect.height));
    }

    /**
     * Beard points are already in the canvas's coordinates, so unlike warpTriangles nothing is
     * shifted; the bitmap covers the whole beard while the returned rectangle is only the bounding
     * box of the beard points.
     */
    private BitmapCrop warpWithMasks(Bitmap beard, List<org.opencv.core.Point> beardPoints,
                                     Bitmap face, List<org.opencv.core.Point> facePoints) {

        Mat bgr = new Mat();
        Utils.bitmapToMat(face, bgr);
        bgr.convertTo(bgr, CvType.CV_32FC4);

        Mat finalTarget = Mat.zeros(new Size(beard.getWidth(), beard.getHeight()),
                CvType.CV_32FC4);

        for (int[] trio : triangles) {
            int x = trio[0], y = trio[1], z = trio[2];
            if (x == -1 || y == -1 || z == -1) {
                continue;
            }

            MatOfPoint axisTriangle = new MatOfPoint(beardPoints.get(x), beardPoints.get(y), beardPoints.get(z));
            MatOfPoint rectTriangle = new MatOfPoint(facePoints.get(x), facePoints.get(y), facePoints.get(z));

            warpTriangle(bgr, finalTarget, axisTriangle, rectTriangle);

            axisTriangle.release();
            rectTriangle.release();
        }

        bgr.release();

        Bitmap result = Bitmap.createBitmap(
                finalTarget.cols(),
                finalTarget.rows(),
                Bitmap.Config.ARGB_8888);


        finalTarget.convertTo(finalTarget, CvType.CV_8UC(finalTarget.channels()));

        Utils.matToBitmap(finalTarget, result);
        MatOfPoint pointsMat = new MatOfPoint();
        pointsMat.fromList(beardPoints);
        // The box is computed after the warp from the beard points alone; it does not crop the
        // bitmap.
        org.opencv.core.Rect rect = Imgproc.boundingRect(pointsMat);
        finalTarget.release();
        pointsMat.release();

        return new BitmapCrop(result, new Rect(
                rect.x,
                rect.y,
                rect.x + rect.width,
                rect.y + rect.height));
    }

    /**
     * getAffineTransform solves the 2x3 matrix sending the three fromTri points onto the three
     * toTri points, and the output has exactly the given size; the caller must release the
     * returned Mat.
     */
    private static Mat applyAffine(Mat src, MatOfPoint fromTri, MatOfPoint toTri, Size size) {
        MatOfPoint2f srcTrio = new MatOfPoint2f(fromTri.toArray());
        MatOfPoint2f dstTrio = new MatOfPoint2f(toTri.toArray());

        Mat warpMat = Imgproc.getAffineTransform(srcTrio, dstTrio);
        Mat dst = new Mat();
        // linear interpolation, reflected border
        Imgproc.warpAffine(src, dst, warpMat, size, Imgproc.INTER_LINEAR, Core.BORDER_REFLECT);
        srcTrio.release();
        dstTrio.release();
        warpMat.release();
        return dst;
    }


    /**
     * Each triangle is shifted to the origin of its own bounding box, so axis triangle
     * (10,20),(30,20),(10,50) gives box (10,20,21,31) and local points (0,0),(20,0),(0,30). The
     * img1 patch under rectSecond is warped into a rectAxis-sized patch and copied into target at
     * rectAxis through a triangle mask; rectSecond must lie inside img1 and rectAxis inside
     * target, or submat throws.
     */
    private void warpTriangle(Mat img1, Mat target, MatOfPoint axisTrio, MatOfPoint rectTriangle) {
        org.opencv.core.Rect rectAxis = Imgproc.boundingRect(axisTrio);
        org.opencv.core.Rect rectSecond = Imgproc.boundingRect(rectTriangle);

        org.opencv.core.Point[] currentTri = new org.opencv.core.Point[3];
        org.opencv.core.Point[] nextTri = new org.opencv.core.Point[3];

        for (int i = 0; i < 3; i++) {
            currentTri[i] = new org.opencv.core.Point(
                    axisTrio.toList().get(i).x - rectAxis.x,
                    axisTrio.toList().get(i).y - rectAxis.y);
            nextTri[i] = new org.opencv.core.Point(
                    rectTriangle.toList().get(i).x - rectSecond.x,
                    rectTriangle.toList().get(i).y - rectSecond.y);
        }

        MatOfPoint srcTriangle = new MatOfPoint(currentTri);
        MatOfPoint dstTriangle = new MatOfPoint(nextTri);

        // The mask matches the destination patch in size and channel count, so it can gate the
        // copy pixel by pixel.
        Mat mask = Mat.zeros(new Size(rectAxis.width, rectAxis.height),
                CvType.CV_32FC4);

        Scalar polyColor = new Scalar(255, 255, 255, 255);
        // LINE_AA gives edge pixels values between 0 and 255 rather than a hard 0/255 step.
        Imgproc.fillConvexPoly(mask, srcTriangle, polyColor, Imgproc.LINE_AA, 0);

        // Apply warpImage to small rectangular patches
        Mat img1Rect = img1.submat(rectSecond);
        // The mapping runs from the second triangle to the first, pulling source pixels into the
        // first triangle's layout; reflected borders give edge pixels mirrored colour instead of
        // black.
        Mat img2Rect = applyAffine(img1Rect, dstTriangle, srcTriangle, new Size(rectAxis.width, rectAxis.height));

        // Copy triangular region of the rectangular patch to the output image
        Mat dstRect = target.submat(rectAxis);

        Mat tempAnd = new Mat();
        // copyTo needs an 8-bit mask; any nonzero entry, including the partial values on
        // antialiased edges, copies that pixel in full, so later triangles overwrite shared edges.
        mask.convertTo(tempAnd, CvType.CV_8U);
        img2Rect.copyTo(dstRect, tempAnd);

        srcTriangle.release();
        dstTriangle.release();
        mask.release();
        tempAnd.release();
        img1Rect.release();
        img2Rect.release();
        dstRect.release();
    }

    /**
     * Subdiv2D is bounded by the image rectangle, so every point must lie inside it; each triangle
     * comes back as six floats, and a vertex that matches no input point becomes -1 in its triple.
     */
    public List<int[]> triangulate(Mat img, List<org.opencv.core.Point> points) {
        List<int[]> trios = new ArrayList<>();
        Subdiv2D subdiv2D = new Subdiv2D(new org.opencv.core.Rect(0, 0, img.cols(), img.rows()));

        for (org.opencv.core.Point point : points) {
            subdiv2D.insert(point);
        }

        // Getting coordinates of triangles
        MatOfFloat6 facesList = new MatOfFloat6();
        subdiv2D.getTriangleList(facesList);
        float[] faceArray = facesList.toArray();

        // Mapping each triangle's vertices back to point indices
        for (int i = 0; i < faceArray.length; ) {

            // Java evaluates arguments left to right, so each Point takes x then y from
            // consecutive floats and i advances by 6 per triangle.
            org.opencv.core.Point pt1 = new org.opencv.core.Point(faceArray[i++], faceArray[i++]);
            org.opencv.core.Point pt2 = new org.opencv.core.Point(faceArray[i++], faceArray[i++]);
            org.opencv.core.Point pt3 = new org.opencv.core.Point(faceArray[i++], faceArray[i++]);

            trios.add(new int[] {
                    indexOfPoint(pt1, points),
                    indexOfPoint(pt2, points),
                    indexOfPoint(pt3, points)
            });
        }
        return trios;
    }


    /**
     * Returns the index of the first point within EPSILON on both axes, so vertex (12.00005, 40)
     * matches input (12, 40); returns -1 when none matches.
     */
    private int indexOfPoint(org.opencv.core.Point point, List<org.opencv.core.Point> trios) {
        for (org.opencv.core.Point pt : trios) {
            if (Math.abs(point.x - pt.x) <= EPSILON && Math.abs(point.y - pt.y) <= EPSILON) {
                return trios.indexOf(pt);
            }
        }
        return -1;
    }


    /**
     * Returns 34 points in a fixed order: 15 from FACE, 3 from NOSE_BOTTOM, 7 from UPPER_LIP_TOP, 5
     * from LOWER_LIP_BOTTOM, then four derived corners. The tri.txt indices depend on this order,
     * so reordering breaks the warp.
     */
    public List<Point> landmarkPoints(FirebaseVisionFace face) {
        List<Point> beardPoints = new ArrayList<>();

        beardPoints.add(BitmapUtils.toPoint(BitmapUtils.getContourPoint(face, FirebaseVisionFaceContour.FACE, 28)));
        beardPoints.add(BitmapUtils.toPoint(BitmapUtils.getContourPoint(face, FirebaseVisionFaceContour.FACE, 27)));
        beardPoints.add(BitmapUtils.toPoint(BitmapUtils.getContourPoint(face, FirebaseVisionFaceContour.FACE, 26)));
        beardPoints.add(BitmapUtils.toPoint(BitmapUtils.getContourPoint(face, FirebaseVisionFaceContour.FACE, 25)));
        beardPoints.add(BitmapUtils.toPoint(BitmapUtils.getContourPoint(face, FirebaseVisionFaceContour.FACE, 23)));
        beardPoints.add(BitmapUtils.toPoint(BitmapUtils.getContourPoint(face, FirebaseVisionFaceContour.FACE, 21)));
        beardPoints.add(BitmapUtils.toPoint(BitmapUtils.getContourPoint(face, FirebaseVisionFaceContour.FACE, 20)));
        beardPoints.add(BitmapUtils.toPoint(BitmapUtils.getContourPoint(face, FirebaseVisionFaceContour.FACE, 18)));
        beardPoints.add(BitmapUtils.toPoint(BitmapUtils.getContourPoint(face, FirebaseVisionFaceContour.FACE, 16)));
        beardPoints.add(BitmapUtils.toPoint(BitmapUtils.getContourPoint(face, FirebaseVisionFaceContour.FACE, 15)));
        beardPoints.add(BitmapUtils.toPoint(BitmapUtils.getContourPoint(face, FirebaseVisionFaceContour.FACE, 13)));
        beardPoints.add(BitmapUtils.toPoint(BitmapUtils.getContourPoint(face, FirebaseVisionFaceContour.FACE, 11)));
        beardPoints.add(BitmapUtils.toPoint(BitmapUtils.getContourPoint(face, FirebaseVisionFaceContour.FACE, 10)));
        beardPoints.add(BitmapUtils.toPoint(BitmapUtils.getContourPoint(face, FirebaseVisionFaceContour.FACE, 9)));
        beardPoints.add(BitmapUtils.toPoint(BitmapUtils.getContourPoint(face, FirebaseVisionFaceContour.FACE, 8)));

        beardPoints.add(BitmapUtils.toPoint(BitmapUtils.getContourPoint(face, FirebaseVisionFaceContour.NOSE_BOTTOM, 0)));
        beardPoints.add(BitmapUtils.toPoint(BitmapUtils.getContourPoint(face, FirebaseVisionFaceContour.NOSE_BOTTOM, 1)));
        beardPoints.add(BitmapUtils.toPoint(BitmapUtils.getContourPoint(face, FirebaseVisionFaceContour.NOSE_BOTTOM, 2)));

        beardPoints.add(BitmapUtils.toPoint(BitmapUtils.getContourPoint(face, FirebaseVisionFaceContour.UPPER_LIP_TOP, 0)));
        beardPoints.add(BitmapUtils.toPoint(BitmapUtils.getContourPoint(face, FirebaseVisionFaceContour.UPPER_LIP_TOP, 3)));
        beardPoints.add(BitmapUtils.toPoint(BitmapUtils.getContourPoint(face, FirebaseVisionFaceContour.UPPER_LIP_TOP, 4)));
        beardPoints.add(BitmapUtils.toPoint(BitmapUtils.getContourPoint(face, FirebaseVisionFaceContour.UPPER_LIP_TOP, 5)));
        beardPoints.add(BitmapUtils.toPoint(BitmapUtils.getContourPoint(face, FirebaseVisionFaceContour.UPPER_LIP_TOP, 6)));
        beardPoints.add(BitmapUtils.toPoint(BitmapUtils.getContourPoint(face, FirebaseVisionFaceContour.UPPER_LIP_TOP, 8)));
        beardPoints.add(BitmapUtils.toPoint(BitmapUtils.getContourPoint(face, FirebaseVisionFaceContour.UPPER_LIP_TOP, 10)));

        beardPoints.add(BitmapUtils.toPoint(BitmapUtils.getContourPoint(face, FirebaseVisionFaceContour.LOWER_LIP_BOTTOM, 2)));
        beardPoints.add(BitmapUtils.toPoint(BitmapUtils.getContourPoint(face, FirebaseVisionFaceContour.LOWER_LIP_BOTTOM, 3)));
        beardPoints.add(BitmapUtils.toPoint(BitmapUtils.getContourPoint(face, FirebaseVisionFaceContour.LOWER_LIP_BOTTOM, 4)));
        beardPoints.add(BitmapUtils.toPoint(BitmapUtils.getContourPoint(face, FirebaseVisionFaceContour.LOWER_LIP_BOTTOM, 5)));
        beardPoints.add(BitmapUtils.toPoint(BitmapUtils.getContourPoint(face, FirebaseVisionFaceContour.LOWER_LIP_BOTTOM, 6)));

        // faceWidth is the straight-line distance between LOWER_LIP_BOTTOM point 4 and FACE point
        // 18, and it scales every offset below.
        Point chin = BitmapUtils.toPoint(BitmapUtils.getContourPoint(face, FirebaseVisionFaceContour.LOWER_LIP_BOTTOM, 4));
        Point leftEdge = BitmapUtils.toPoint(BitmapUtils.getContourPoint(face, FirebaseVisionFaceContour.FACE, 18));
        Point leftLip = BitmapUtils.toPoint(BitmapUtils.getContourPoint(face, FirebaseVisionFaceContour.FACE, 27));
        Point leftNose = BitmapUtils.toPoint(BitmapUtils.getContourPoint(face, FirebaseVisionFaceContour.FACE, 9));

        float faceWidth = (float) Math.sqrt(Math.pow(chin.x - leftEdge.x, 2) + Math.pow(chin.y - leftEdge.y, 2));
        // Both direction vectors come from BitmapUtils.diffVector: top1Vector from NOSE_BRIDGE
        // point 0 and FACE point 18, top2Vector from FACE points 28 and 8.
        float[] top1Vector = BitmapUtils.diffVector(BitmapUtils.toPoint(BitmapUtils.getContourPoint(face, FirebaseVisionFaceContour.NOSE_BRIDGE, 0)),
                BitmapUtils.toPoint(BitmapUtils.getContourPoint(face, FirebaseVisionFaceContour.FACE, 18)));

        float[] top2Vector = BitmapUtils.diffVector(BitmapUtils.toPoint(BitmapUtils.getContourPoint(face, FirebaseVisionFaceContour.FACE, 28)),
                BitmapUtils.toPoint(BitmapUtils.getContourPoint(face, FirebaseVisionFaceContour.FACE, 8)));

        // points to insert
        PointF point1 = new PointF(leftLip);
        // point1 starts at FACE point 27 and point2 at FACE point 9; both move -faceWidth along
        // top1Vector, then opposite ways along top2Vector by half of faceWidth.
        point1 = BitmapUtils.movePointAlongDirection(point1, (-faceWidth), top1Vector);
        point1 = BitmapUtils.movePointAlongDirection(point1, (-faceWidth/2), top2Vector);
        PointF point2 = new PointF(leftNose);
        point2 = BitmapUtils.movePointAlongDirection(point2, (-faceWidth), top1Vector);
        point2 = BitmapUtils.movePointAlongDirection(point2, faceWidth/2, top2Vector);

        // height is the distance between point1 and point2, and point3 and point4 move that same
        // amount along top1Vector from point1 and point2.
        float height = (float) Math.sqrt(Math.pow(point1.x - point2.x, 2) + Math.pow(point1.y -  point2.y, 2));
        PointF point3 = BitmapUtils.movePointAlongDirection(point1, height, top1Vector);
        PointF point4 = BitmapUtils.movePointAlongDirection(point2, height, top1Vector);

        // Stored as indices 30 to 33 in the order point1, point2, point4, point3, which walks the
        // quadrilateral edge by edge; int casts truncate toward zero, so 12.9 becomes 12.
        beardPoints.add(new Point((int) point1.x, (int) point1.y));
        beardPoints.add(new Point((int) point2.x, (int) point2.y));
        beardPoints.add(new Point((int) point4.x, (int) point4.y));
        beardPoints.add(new Point((int) point3.x, (int) point3.y));
        return beardPoints;
    }



}
