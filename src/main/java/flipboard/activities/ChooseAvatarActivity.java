/*
 * Lets the user set a profile image from the camera, the gallery or the image of another linked
 * account, then uploads it. avatarUrls holds the current image URL, seeded from the "flipboard"
 * account and carried across configuration changes by onRetainNonConfigurationInstance.
 * choosePicture opens dialog 20001, which lists two fixed choices followed by each linked account
 * that has an image. Camera and gallery results arrive in onActivityResult, are shrunk,
 * center-cropped to a square, rotated by their EXIF orientation, JPEG-encoded and sent to
 * uploadImage with an AvatarCallback, after which dialog 20002 is shown. onStart expects the
 * content view to contain R.id.avatar_image.
 */
package flipboard.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import flipboard.app.R;
import flipboard.app.ResourceIds;
import flipboard.gui.AlertBuilder;
import flipboard.gui.DownloadImageView;
import flipboard.gui.Toaster;
import flipboard.model.ServiceInfo;
import flipboard.contentdrawer.Account;
import flipboard.contentdrawer.MainApp;
import flipboard.util.AndroidUtil;
import flipboard.util.Logger2;
import flipboard.util.StringFormat;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public abstract class ChooseAvatarActivity extends FlipboardActivity {
    /**
     * One-element array whose slot 0 is the current avatar URL; it stays null if no "flipboard"
     * account exists.
     */
    protected String[] avatarUrls;
    Logger2 log = Logger2.create("avatar chooser");

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Reuses the array retained before a configuration change instead of reading the account
        // again.
        this.avatarUrls = (String[]) getLastNonConfigurationInstance();
        if (this.avatarUrls == null) {
            this.avatarUrls = new String[1];
            Account account = MainApp.instance.getUser().getAccount("flipboard");
            if (account != null) {
                this.avatarUrls[0] = account.image;
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        DownloadImageView downloadImageView = (DownloadImageView) findViewById(R.id.avatar_image);
        downloadImageView.setImage(this.avatarUrls[0]);
        downloadImageView.setDefaultImage(R.drawable.default_avatar);
    }

    public void choosePicture(View view) {
        showDialog(20001, Bundle.EMPTY);
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        return this.avatarUrls;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (resultCode == RESULT_OK) {
            Bitmap decodeFile = null;
            int rotation = 0;
            // Request 1 takes the bitmap from the "data" extra; request 2 decodes the picked file
            // from its path.
            if (requestCode == 1) {
                decodeFile = (Bitmap) intent.getExtras().get("data");
            } else if (requestCode == 2) {
                if (intent != null) {
                    String path = AndroidUtil.getFilePath(intent.getData(), this);
                    if (path == null) {
                        Toaster.showError(this, getString(R.string.image_load_failed));
                        return;
                    }
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // A bounds-only decode fills outWidth and outHeight without loading pixels.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(path, options);
                    // Subsampling factor toward 256 pixels: a 1024x768 image gives min(4, 3) = 3,
                    // while factors of 1 or less leave the default.
                    int min = Math.min(options.outWidth / 256, options.outHeight / 256);
                    BitmapFactory.Options sampleOptions = new BitmapFactory.Options();
                    if (min > 1) {
                        sampleOptions.inSampleSize = min;
                    }
                    Bitmap fromFile = BitmapFactory.decodeFile(path, sampleOptions);
                    if (fromFile == null) {
                        Toaster.showError(this, getString(R.string.image_load_failed));
                        return;
                    }
                    // scale down so that the longer side is 256 pixels
                    if (fromFile.getWidth() > 256 || fromFile.getHeight() > 256) {
                        int width;
                        int height;
                        // For example, 600x400 becomes 256 wide and (400/600)*256 = 170 high.
                        if (fromFile.getWidth() > fromFile.getHeight()) {
                            width = 256;
                            height = (int) ((((double) fromFile.getHeight()) / ((double) fromFile.getWidth())) * 256.0d);
                        } else {
                            height = 256;
                            width = (int) ((((double) fromFile.getWidth()) / ((double) fromFile.getHeight())) * 256.0d);
                        }
                        fromFile = Bitmap.createScaledBitmap(fromFile, width, height, true);
                    }
                    try {
                        // Only the three rotation tags set an angle; any other orientation value,
                        // or an IOException, leaves rotation at 0 and keeps the image.
                        switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                            case ExifInterface.ORIENTATION_ROTATE_180:
                                rotation = 180;
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_90:
                                rotation = 90;
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_270:
                                rotation = 270;
                                break;
                            default:
                                rotation = 0;
                                break;
                        }
                    } catch (IOException e) {
                        Logger2.main.error(e);
                    }
                    decodeFile = fromFile;
                } else {
                    return;
                }
            }
            // center-crop to a square
            int side = Math.min(decodeFile.getWidth(), decodeFile.getHeight());
            if (decodeFile.getWidth() > side) {
                decodeFile = Bitmap.createBitmap(decodeFile, (decodeFile.getWidth() - side) / 2, 0, side, side);
            } else if (decodeFile.getHeight() > side) {
                decodeFile = Bitmap.createBitmap(decodeFile, 0, (decodeFile.getHeight() - side) / 2, side, side);
            }
            Bitmap bitmap;
            if (rotation != 0) {
                // Because the image is now square, rotating by 90, 180 or 270 around its center
                // fills the same side x side bitmap without clipping.
                bitmap = Bitmap.createBitmap(side, side, decodeFile.getConfig());
                Canvas canvas = new Canvas(bitmap);
                Matrix matrix = new Matrix();
                matrix.setRotate((float) rotation, ((float) side) / 2.0f, ((float) side) / 2.0f);
                canvas.drawBitmap(decodeFile, matrix, new Paint());
                // The cropped source is recycled once it has been drawn into the new bitmap.
                decodeFile.recycle();
            } else {
                bitmap = decodeFile;
            }
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
            byte[] toByteArray = byteArrayOutputStream.toByteArray();
            // The bitmap is recycled after encoding; only the JPEG bytes and their length go to
            // the upload.
            bitmap.recycle();
            AvatarCallback avatarUploader = new AvatarCallback(this);
            flipboardManager.uploadImage(toByteArray, "image/jpeg", toByteArray.length, avatarUploader);
            showDialog(20002, Bundle.EMPTY);
        }
    }

    @Override
    protected Dialog onCreateDialog(int id, Bundle bundle) {
        Dialog avatarProgressDialog;
        if (id == 20001) {
            List labels = new ArrayList();
            List icons = new ArrayList();
            labels.add(getString(R.string.take_photo));
            icons.add(Integer.valueOf(R.drawable.ic_camera));
            labels.add(getString(R.string.choose_from_gallery));
            icons.add(Integer.valueOf(R.drawable.ic_gallery));
            // The number of fixed entries (2), passed to AvatarPickListener together with
            // avatarServices, whose entries follow those fixed rows in the list.
            int size = labels.size();
            List services = flipboardManager.getServiceConfigs();
            List avatarServices = new ArrayList();
            for (ServiceInfo service : (List<ServiceInfo>) services) {
                Account account = flipboardManager.getUser().getAccount(service.id.toString());
                // Only accounts that have an image, on services not named "flipboard" (case
                // ignored), are offered.
                if (account != null && account.image != null && !"flipboard".equalsIgnoreCase(service.getName())) {
                    avatarServices.add(service);
                }
            }
            for (ServiceInfo service : (List<ServiceInfo>) avatarServices) {
                Account account = flipboardManager.getUser().getAccount(service.id.toString());
                labels.add(StringFormat.format("%s (%s)", service.getName(), account.name));
                // The icon list mixes Integer drawable ids for the fixed rows with image URL
                // strings for account rows.
                icons.add(account.image);
            }
            AlertDialog.Builder alertBuilder = new AlertBuilder(this);
            alertBuilder.setTitle(R.string.choose_avatar_title);
            alertBuilder.setAdapter(new AvatarAdapter(this, labels, icons), new AvatarPickListener(this, avatarServices, size));
            avatarProgressDialog = alertBuilder.create();
        } else if (id == 20002) {
            avatarProgressDialog = new AvatarConfirmDialog(this, this, R.string.uploading_avatar);
            // AvatarDismissListener is attached to the upload dialog created here.
            avatarProgressDialog.setOnDismissListener(new AvatarDismissListener(this));
        } else {
            avatarProgressDialog = super.onCreateDialog(id, bundle);
        }
        return avatarProgressDialog;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is inflated only when flipsterEnabled is set; the method returns true either
        // way.
        if (MainApp.instance.flipsterEnabled) {
            getMenuInflater().inflate(R.menu.choose_avatar, menu);
        }
        return true;
    }
}
