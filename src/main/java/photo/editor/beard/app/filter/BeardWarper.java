package photo.editor.beard.app.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;

import com.google.firebase.ml.vision.face.FirebaseVisionFace;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.core.aa;
import org.opencv.core.m;
import org.opencv.core.n;
import org.opencv.core.t;
import org.opencv.core.w;
import org.opencv.core.z;
import org.opencv.imgproc.Imgproc;
import org.opencv.imgproc.Subdiv2D;

import photo.editor.beard.app.assets.AssetRepository;
import photo.editor.beard.app.model.BitmapCrop;

/**
 * Singleton that warps images triangle by triangle; each triple from tri.txt holds indices into
 * the point lists passed to the warp methods.
 */
public class BeardWarper {

    private final static String TAG = "photo.editor.beard.app.b.b";

    private static BeardWarper instance;
    private List<int[]> triangles;

    private static final double EPSILON = 0.0001;

    private BeardWarper() {
        triangles = new ArrayList<>();
    }

    private boolean loaded = false;

    /**
     * Replaces any earlier triangles. Until this runs the list is empty and the warp loops copy no
     * triangle at all.
     */
    public void loadTriangles(Context context) throws IOException {
        triangles.clear();
        triangles.addAll(AssetRepository.getInstance(context)
                .readTriangles());
    }

    public static BeardWarper getInstance() {
        if (instance == null) {
            instance = new BeardWarper();
        }
        return instance;
    }

    /**
     * beardPoints and facePoints must match in length and order, since the same triple indexes
     * both. Beard points pass through clampPointsToSize with the beard bitmap's width and height
     * first.
     */
    public BitmapCrop warpFromPoints(Bitmap beard, List<Point> beardPoints,
                                     Bitmap face, List<Point> facePoints) {
        return warpWithMasks(beard, BitmapUtils.clampPointsToSize(beardPoints,
                new w(0, 0, beard.getWidth(),beard.getHeight())),
                face, BitmapUtils.toCvPoints(facePoints));
    }

    /**
     * startPoints and endPoints must line up index by index with the triangle triples.
     */
    public BitmapCrop warpWithPoints(List<Point> startPoints, Bitmap target, List<Point> endPoints) {
        List<org.opencv.core.t> cvStartPoints = BitmapUtils.toCvPoints(startPoints);
        List<org.opencv.core.t> cvEndPoints = BitmapUtils.toCvPoints(endPoints);
        return warpTriangles(cvStartPoints, target, cvEndPoints);
    }

    private BitmapCrop warpTriangles(List<org.opencv.core.t> startPoints, Bitmap target, List<org.opencv.core.t> endPoints) {
        Mat bgr = new Mat();
        Utils.a(target, bgr);
        bgr.b(bgr, org.opencv.core.a_2.F);

        m pointsMat = new m();
        pointsMat.a(startPoints);
        w rect = Imgproc.a(pointsMat);


        Mat finalTarget = Mat.d(new aa(rect.c, rect.d),
                org.opencv.core.a_2.F);

        // Start points are shifted by the corner of rect so they match finalTarget, which is only
        // rect's size. E.g. (150, 200) with corner (100, 180) becomes (50, 20).
        List<org.opencv.core.t> shiftedPoints = new ArrayList<>();
        for (org.opencv.core.t point : startPoints) {
            org.opencv.core.t shiftedPoint = new org.opencv.core.t(point.a, point.b);
            shiftedPoint.a -= rect.a;
            shiftedPoint.b -= rect.b;
            shiftedPoints.add(shiftedPoint);
        }

        for (int[] trio : triangles) {
            int x = (int) trio[0], y = (int) trio[1], z = (int) trio[2];
            // -1 marks a vertex that triangulate() could not match to an input point; any triple
            // containing one is skipped.
            if (x == -1 || y == -1 || z == -1) {
                continue;
            }

            m axisTriangle = new m(shiftedPoints.get(x), shiftedPoints.get(y), shiftedPoints.get(z));
            m rectTriangle = new m(endPoints.get(x), endPoints.get(y), endPoints.get(z));

            warpTriangle(bgr, finalTarget, axisTriangle, rectTriangle);

            axisTriangle.n();
            rectTriangle.n();
        }

        bgr.n();

        Bitmap result = Bitmap.createBitmap(
                finalTarget.w(),
                finalTarget.v(),
                Bitmap.Config.ARGB_8888);


        finalTarget.b(finalTarget, org.opencv.core.a_2.a(finalTarget.a()));

        Utils.a(finalTarget, result);

        // Right and bottom are the corner plus rect.c and rect.d. E.g. corner (100, 180) with 60
        // and 40 gives Rect(100, 180, 160, 220).
        return new BitmapCrop(result, new Rect(
                rect.a,
                rect.b,
                rect.a + rect.c,
                rect.b + rect.d));
    }

    /**
     * The output has the beard bitmap's size and shape, but its pixels are read from the face
     * bitmap at facePoints. The returned Rect is computed from beardPoints.
     */
    private BitmapCrop warpWithMasks(Bitmap beard, List<org.opencv.core.t> beardPoints,
                                     Bitmap face, List<org.opencv.core.t> facePoints) {

        Mat bgr = new Mat();
        Utils.a(face, bgr);
        bgr.b(bgr, org.opencv.core.a_2.F);

        Mat finalTarget = Mat.d(new aa(beard.getWidth(), beard.getHeight()),
                org.opencv.core.a_2.F);

        for (int[] trio : triangles) {
            int x = (int) trio[0], y = (int) trio[1], z = (int) trio[2];
            if (x == -1 || y == -1 || z == -1) {
                continue;
            }

            m axisTriangle = new m(beardPoints.get(x), beardPoints.get(y), beardPoints.get(z));
            m rectTriangle = new m(facePoints.get(x), facePoints.get(y), facePoints.get(z));

            warpTriangle(bgr, finalTarget, axisTriangle, rectTriangle);

            axisTriangle.n();
            rectTriangle.n();
        }

        bgr.n();

        Bitmap result = Bitmap.createBitmap(
                finalTarget.w(),
                finalTarget.v(),
                Bitmap.Config.ARGB_8888);


        finalTarget.b(finalTarget, org.opencv.core.a_2.a(finalTarget.a()));

        Utils.a(finalTarget, result);
        m pointsMat = new m();
        pointsMat.a(beardPoints);
        w rect = Imgproc.a(pointsMat);

        return new BitmapCrop(result, new Rect(
                rect.a,
                rect.b,
                rect.a + rect.c,
                rect.b + rect.d));
    }

    /**
     * fromTri and toTri need three vertices each; the callers pass the destination-shaped triangle
     * as fromTri.
     */
    private static Mat applyAffine(Mat src, m fromTri, m toTri, aa size) {
        n srcTrio = new n(fromTri.y());
        n dstTrio = new n(toTri.y());

        Mat warpMat = Imgproc.a(srcTrio, dstTrio);
        Mat dst = new Mat();
        // linear interpolation, reflected border
        Imgproc.a(src, dst, warpMat, size, 1, 2);
        return dst;
    }


    /**
     * Pixels are read from img1 around rectTriangle and written into target around axisTrio, so
     * data flows from the second triangle into the first triangle's shape.
     */
    private void warpTriangle(Mat img1, Mat target, m axisTrio, m rectTriangle) {
        w rectAxis = Imgproc.a(axisTrio);
        w rectSecond = Imgproc.a(rectTriangle);

        org.opencv.core.t[] currentTri = new org.opencv.core.t[3];
        org.opencv.core.t[] nextTri = new org.opencv.core.t[3];

        // Both triangles are made relative to their own patch corner. E.g. vertex (120, 80) with
        // corner (100, 70) becomes (20, 10).
        for (int i = 0; i < 3; i++) {
            currentTri[i] = new org.opencv.core.t(
                    axisTrio.z().get(i).a - rectAxis.a,
                    axisTrio.z().get(i).b - rectAxis.b);
            nextTri[i] = new org.opencv.core.t(
                    rectTriangle.z().get(i).a - rectSecond.a,
                    rectTriangle.z().get(i).b - rectSecond.b);
        }

        m srcTriangle = new m(currentTri);
        m dstTriangle = new m(nextTri);

        Mat mask = Mat.d(new aa(rectAxis.c, rectAxis.d),
                org.opencv.core.a_2.F);

        z polyColor = new z(255, 255, 255, 255);
        // The mask is drawn from srcTriangle, the axisTrio shape, so only pixels inside that
        // triangle reach target.
        Imgproc.a(mask, srcTriangle, polyColor, 16, 0);

        // Apply warpImage to small rectangular patches
        Mat img1Rect = img1.a(rectSecond);
        // Argument order is reversed on purpose: the patch is mapped from the rectTriangle shape
        // onto the axisTrio shape.
        Mat img2Rect = applyAffine(img1Rect, dstTriangle, srcTriangle, new aa(rectAxis.c, rectAxis.d));

        // Copy triangular region of the rectangular patch to the output image
        Mat dstRect = target.a(rectAxis);

        Mat tempAnd = new Mat();
        mask.b(tempAnd, 0);
        img2Rect.a(dstRect, tempAnd);

        srcTriangle.n();
        dstTriangle.n();
        mask.n();
        tempAnd.n();
    }

    /**
     * Produces triples in the same form readTriangles() loads. Vertices that match no input point
     * get -1.
     */
    public List<int[]> triangulate(Mat img, List<org.opencv.core.t> points) {
        List<int[]> trios = new ArrayList<>();
        Subdiv2D subdiv2D = new Subdiv2D(new w(0, 0, img.d(), img.o()));

        for (org.opencv.core.t point : points) {
            subdiv2D.b(point);
        }

        // Getting coordinates of triangles
        org.opencv.core.i facesList = new org.opencv.core.i();
        subdiv2D.a(facesList);
        float[] faceArray = facesList.y();

        // Mapping each triangle's vertices back to point indices
        for (int i = 0; i < faceArray.length; ) {

            org.opencv.core.t pt1 = new org.opencv.core.t(faceArray[i++], faceArray[i++]);
            org.opencv.core.t pt2 = new org.opencv.core.t(faceArray[i++], faceArray[i++]);
            org.opencv.core.t pt3 = new org.opencv.core.t(faceArray[i++], faceArray[i++]);

            trios.add(new int[] {
                    indexOfPoint(pt1, points),
                    indexOfPoint(pt2, points),
                    indexOfPoint(pt3, points)
            });
        }
        return trios;
    }


    /**
     * Returns the index of the first point within EPSILON on both axes. Because it goes through
     * indexOf, duplicate points resolve to the earliest equal entry.
     */
    private int indexOfPoint(org.opencv.core.t point, List<org.opencv.core.t> trios) {
        for (org.opencv.core.t pt : trios) {
            if (Math.abs(point.a - pt.a) <= EPSILON && Math.abs(point.b - pt.b) <= EPSILON) {
                return trios.indexOf(pt);
            }
        }
        return -1;
    }


    /**
     * Returns 34 points in a fixed order: 15 from contour 2, 3 from 14, 7 from 9, 5 from 12, then
     * four derived corners. The tri.txt indices depend on this order, so reordering breaks the
     * warp.
     */
    public List<Point> landmarkPoints(FirebaseVisionFace face) {
        List<Point> beardPoints = new ArrayList<>();

        beardPoints.add(BitmapUtils.toPoint(BitmapUtils.getContourPoint(face, 2, 28)));
        beardPoints.add(BitmapUtils.toPoint(BitmapUtils.getContourPoint(face, 2, 27)));
        beardPoints.add(BitmapUtils.toPoint(BitmapUtils.getContourPoint(face, 2, 26)));
        beardPoints.add(BitmapUtils.toPoint(BitmapUtils.getContourPoint(face, 2, 25)));
        beardPoints.add(BitmapUtils.toPoint(BitmapUtils.getContourPoint(face, 2, 23)));
        beardPoints.add(BitmapUtils.toPoint(BitmapUtils.getContourPoint(face, 2, 21)));
        beardPoints.add(BitmapUtils.toPoint(BitmapUtils.getContourPoint(face, 2, 20)));
        beardPoints.add(BitmapUtils.toPoint(BitmapUtils.getContourPoint(face, 2, 18)));
        beardPoints.add(BitmapUtils.toPoint(BitmapUtils.getContourPoint(face, 2, 16)));
        beardPoints.add(BitmapUtils.toPoint(BitmapUtils.getContourPoint(face, 2, 15)));
        beardPoints.add(BitmapUtils.toPoint(BitmapUtils.getContourPoint(face, 2, 13)));
        beardPoints.add(BitmapUtils.toPoint(BitmapUtils.getContourPoint(face, 2, 11)));
        beardPoints.add(BitmapUtils.toPoint(BitmapUtils.getContourPoint(face, 2, 10)));
        beardPoints.add(BitmapUtils.toPoint(BitmapUtils.getContourPoint(face, 2, 9)));
        beardPoints.add(BitmapUtils.toPoint(BitmapUtils.getContourPoint(face, 2, 8)));

        beardPoints.add(BitmapUtils.toPoint(BitmapUtils.getContourPoint(face, 14, 0)));
        beardPoints.add(BitmapUtils.toPoint(BitmapUtils.getContourPoint(face, 14, 1)));
        beardPoints.add(BitmapUtils.toPoint(BitmapUtils.getContourPoint(face, 14, 2)));

        beardPoints.add(BitmapUtils.toPoint(BitmapUtils.getContourPoint(face, 9, 0)));
        beardPoints.add(BitmapUtils.toPoint(BitmapUtils.getContourPoint(face, 9, 3)));
        beardPoints.add(BitmapUtils.toPoint(BitmapUtils.getContourPoint(face, 9, 4)));
        beardPoints.add(BitmapUtils.toPoint(BitmapUtils.getContourPoint(face, 9, 5)));
        beardPoints.add(BitmapUtils.toPoint(BitmapUtils.getContourPoint(face, 9, 6)));
        beardPoints.add(BitmapUtils.toPoint(BitmapUtils.getContourPoint(face, 9, 8)));
        beardPoints.add(BitmapUtils.toPoint(BitmapUtils.getContourPoint(face, 9, 10)));

        beardPoints.add(BitmapUtils.toPoint(BitmapUtils.getContourPoint(face, 12, 2)));
        beardPoints.add(BitmapUtils.toPoint(BitmapUtils.getContourPoint(face, 12, 3)));
        beardPoints.add(BitmapUtils.toPoint(BitmapUtils.getContourPoint(face, 12, 4)));
        beardPoints.add(BitmapUtils.toPoint(BitmapUtils.getContourPoint(face, 12, 5)));
        beardPoints.add(BitmapUtils.toPoint(BitmapUtils.getContourPoint(face, 12, 6)));

        Point chin = BitmapUtils.toPoint(BitmapUtils.getContourPoint(face, 12, 4));
        Point leftEdge = BitmapUtils.toPoint(BitmapUtils.getContourPoint(face, 2, 18));
        Point leftLip = BitmapUtils.toPoint(BitmapUtils.getContourPoint(face, 2, 27));
        Point leftNose = BitmapUtils.toPoint(BitmapUtils.getContourPoint(face, 2, 9));

        // Distance from chin to leftEdge, used as the scale for the derived points. E.g. chin (30,
        // 40) and leftEdge (0, 0) gives 50.
        float faceWidth = (float) Math.sqrt(Math.pow(chin.x - leftEdge.x, 2) + Math.pow(chin.y - leftEdge.y, 2));
        float[] top1Vector = BitmapUtils.diffVector(BitmapUtils.toPoint(BitmapUtils.getContourPoint(face, 13, 0)),
                BitmapUtils.toPoint(BitmapUtils.getContourPoint(face, 2, 18)));

        float[] top2Vector = BitmapUtils.diffVector(BitmapUtils.toPoint(BitmapUtils.getContourPoint(face, 2, 28)),
                BitmapUtils.toPoint(BitmapUtils.getContourPoint(face, 2, 8)));

        // points to insert
        PointF point1 = new PointF(leftLip);
        point1 = BitmapUtils.movePointAlongDirection(point1, (-faceWidth), top1Vector);
        point1 = BitmapUtils.movePointAlongDirection(point1, (-faceWidth/2), top2Vector);
        PointF point2 = new PointF(leftNose);
        point2 = BitmapUtils.movePointAlongDirection(point2, (-faceWidth), top1Vector);
        point2 = BitmapUtils.movePointAlongDirection(point2, faceWidth/2, top2Vector);

        float height = (float) Math.sqrt(Math.pow(point1.x - point2.x, 2) + Math.pow(point1.y -  point2.y, 2));
        // point3 and point4 are point1 and point2 moved by the same distance along top1Vector, so
        // they form the opposite edge.
        PointF point3 = BitmapUtils.movePointAlongDirection(point1, height, top1Vector);
        PointF point4 = BitmapUtils.movePointAlongDirection(point2, height, top1Vector);

        // Appended as 1, 2, 4, 3 so the corners are listed around the quad, not across it. The int
        // casts truncate the fractions.
        beardPoints.add(new Point((int) point1.x, (int) point1.y));
        beardPoints.add(new Point((int) point2.x, (int) point2.y));
        beardPoints.add(new Point((int) point4.x, (int) point4.y));
        beardPoints.add(new Point((int) point3.x, (int) point3.y));
        return beardPoints;
    }



}
