/*
 * Draws the face guide circle and crop rectangle over the camera preview, and judges whether the
 * tracked face fits. setFace stores the latest face and redraws; draw maps it into view
 * coordinates and shrinks its box. draw then sets the static faceInside and faceRatioOk flags from
 * FaceMaskView's static circle geometry. When detection is unavailable, draw shows only the guide
 * circle, in a waiting colour for 3 s after FaceDetectionHelper.startTime and an unavailable
 * colour after that.
 */
package app.face;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;

import com.google.android.gms.vision.face.Face;
import com.sukshi.vishwamfrlib.Tracker.GraphicOverlay;

import org.json.JSONException;

import t6.ColorResources;
import t6.DimenResources;
import t6.DrawableResources;
import v6.AppConfig;

/**
 * Graphic that draws the face guide and checks whether the tracked face fits inside it
 */
public class FaceGraphic extends GraphicOverlay.Graphic {
    /**
     * The ready branch of draw paints only when both static paints are non-null, but it computes
     * the flags either way.
     */
    public static Paint facePaint;
    public static Paint rectPaint ;
    private Bitmap guideBitmap;
    private Resources resources;
    Context context;
    private Rect cropRect;
    private BitmapFactory.Options decodeOptions;
    /**
     * Written by setFace and cleared by clear, possibly on a different thread from draw; volatile
     * makes each write visible to the next draw.
     */
    private volatile Face face;
    float lastX = -1;
    float lastY = -1;
    float lastSize = -1;
    float left=0,right=0,top=0,bottom=0;
    private int trackingId;
   /**
    * Static, so they hold the result of the most recent draw by any FaceGraphic instance.
    */
   public static boolean faceInside,faceRatioOk;

    public FaceGraphic (GraphicOverlay overlay, Context context) {
        super (overlay);
        this .context = context;
        decodeOptions =new BitmapFactory.Options ();
        // Disables density scaling, so the guide decodes at its stored pixel size.
        decodeOptions.inScaled = false;
        resources = context.getResources ();
        guideBitmap = BitmapFactory.decodeResource (resources, DrawableResources.faceGuide, decodeOptions);

        setupResources (resources);
    }

    private void setupResources (Resources resources) {
    }

    public void clear () {
        face = null;
        faceInside = faceRatioOk = false;
    }


    @Override
    public void draw (Canvas canvas) {
        Face face;
        if (FaceDetectionHelper.detectorReady){

        // draw works on a local copy so a concurrent clear cannot null the face between the check
        // and its use.
        face = this .face;


        if (face == null) {
            canvas.drawColor(0, PorterDuff.Mode.CLEAR);
            return;
        }



            float x = translateX (face.getPosition().x + face.getWidth()/2);
            float y = translateY (face.getPosition().y + face.getHeight()/2);

            // Half-sizes times 0.75 give a box 0.75 of the face's view size. For example, a face
            // 200 wide at scale 1 gives faceWidth 100 and left/right at x∓75.
            float faceWidth = scaleX (face.getWidth () /2);
            float faceHeight = scaleY (face.getHeight () /2);


            left = x-(faceWidth*0.75f);
            right = x+(faceWidth*0.75f);
            top = y-(faceHeight*0.75f);
            bottom = y+ (faceHeight*0.75f);
            if (FaceOverlayView.scaleVertical){
                // The box's top and bottom are multiplied by 4·centerX/(3·centerY). With centerX
                // 540 and centerY 1170 the factor is 2160/3510 ≈ 0.615.
                top = ((top*FaceMaskView.centerX*4)/(FaceMaskView.centerY*3));
                bottom = ((bottom*FaceMaskView.centerX*4)/(FaceMaskView.centerY*3));
            }
            // A 7-pixel inset whose height is 4/3 of the view width.
            cropRect = new Rect(7,7,FaceOverlayView.viewWidth-7,(FaceOverlayView.viewWidth*4)/3);

            faceInside = isFaceInside(left,right,top,bottom);
            float faceSize = (right-left)*(bottom-top);
            // The terms are int arithmetic, (1.6·centerX)² truncated, the area of the
            // 0.8-screen-width square. With centerX 540 it is 746496; a 300x300 box gives ratio
            // 8.29.
            float cropSize = FaceMaskView.centerX*4*FaceMaskView.centerX*16/25;
            float ratio = cropSize/faceSize;
            int threshold_face= 6;
            // The limit stays 6 unless the config has an int "faceratio"; a JSONException also
            // leaves it at 6.
            if (AppConfig.config!=null) {
                if (AppConfig.config.has("faceratio")) {
                    try {
                        threshold_face = AppConfig.config.getInt("faceratio");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            // True when the box covers more than 1/threshold of the square, so the 8.29 example
            // fails with the default 6.
            faceRatioOk = ratio< threshold_face;
            if(facePaint!=null&&rectPaint!=null) {
                canvas.drawCircle (FaceMaskView.centerX,(4*FaceMaskView.centerX)/3,FaceMaskView.radius, facePaint);
                canvas.drawRect(cropRect, rectPaint);
            }
        }
        else{

            Paint defaultPaint = new Paint ();
            if (System.currentTimeMillis() - FaceDetectionHelper.startTime <= 3000){
                defaultPaint.setColor(context.getResources().getColor(ColorResources.guideWaiting));
                defaultPaint.setStyle(Paint.Style.STROKE);
                defaultPaint.setStrokeWidth(context.getResources().getDimension(DimenResources.strokeWidth));
                canvas.drawCircle(FaceMaskView.centerX, (4*FaceMaskView.centerX)/3, FaceMaskView.radius, defaultPaint);

            }
            else {


                defaultPaint.setColor(context.getResources().getColor(ColorResources.guideUnavailable));
                defaultPaint.setStyle(Paint.Style.STROKE);
                defaultPaint.setStrokeWidth(context.getResources().getDimension(DimenResources.strokeWidth));
                canvas.drawCircle(FaceMaskView.centerX, (4*FaceMaskView.centerX)/3, FaceMaskView.radius, defaultPaint);
            }

        }
    }


    public boolean isFaceInside(float left, float right, float top, float bottom) {

        Point top_point,right_point,bottom_point,left_point;

        // One midpoint per box side is tested: the top against a tighter radius, the other three
        // against the full radius, all around (centerX, 4·centerX/3).
        top_point = new Point((int) (left + right)/2,(int)top);
        right_point = new Point((int)right,(int)(top + bottom)/2);
        bottom_point = new Point((int)(left + right)/2,(int)bottom );
        left_point = new Point((int)left,(int)(top + bottom)/2);
        return isInsideCircle(top_point) && isInsideOval(right_point) && isInsideOval(bottom_point) && isInsideOval(left_point);


    }

    public boolean isInsideCircle (Point testPoint) {
        Point circleCenter = new Point(FaceMaskView.centerX, (4*FaceMaskView.centerX)/3);
        double xDist = circleCenter.x - testPoint.x;
        double yDist = circleCenter.y - testPoint.y;
        double distance = Math.sqrt((xDist * xDist) + (yDist * yDist));
        // Uses the left and right fields set in draw, not the box passed to isFaceInside. For
        // example, radius 432 and box width 300 give r 75, so the top midpoint must lie within
        // 357.
        float r = (right-left)/4.0f;
        return (distance <= FaceMaskView.radius-r);
    }
    public boolean isInsideOval (Point testPoint) {
        Point circleCenter = new Point(FaceMaskView.centerX, (4*FaceMaskView.centerX)/3);
        double xDist = circleCenter.x - testPoint.x;
        double yDist = circleCenter.y - testPoint.y;
        double distance = Math.sqrt((xDist * xDist) + (yDist * yDist));
        return (distance <= FaceMaskView.radius);
    }

    public void setTrackingId (int trackingId) {
        this .trackingId = trackingId;
    }

    /**
     * Called from the tracker on every update; redraw makes the overlay call draw with this face.
     */
    public void setFace (Face face) {
        this.face = face;
        redraw ();
    }


}
