/*
 * Lets the user create or edit a vehicle maintenance record made of a title, a reminder day count,
 * a description, a picked location and at least one image attachment. onCreate builds the views
 * and, when the launching intent carries isEditable, pre-fills them from the passed Maintenance.
 * Images come from the camera or the gallery after a runtime permission check, are recompressed as
 * JPEG into app-private storage and appended to listDocs, which backs the horizontal attachment
 * list. Submitting validates the form and hands the fields and the locally created files to the
 * presenter, whose callbacks hide the progress bar and, on success, set URLs.isITEM_ADDED and
 * close the screen.
 */
package com.oblatix.carcopolo.activity.maintenance;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.oblatix.carcopolo.R;
import com.oblatix.carcopolo.adapter.ExpenseAttachmentAdapter;
import com.oblatix.carcopolo.fragment.CustomListViewDialog;
import com.oblatix.carcopolo.interfaceImpl.DocumentPresenterImpl;
import com.oblatix.carcopolo.interfacepkg.MaintenanceView;
import com.oblatix.carcopolo.model.Attachment;
import com.oblatix.carcopolo.model.Maintenance;
import com.oblatix.carcopolo.presenter.MaintenancePresenter;
import com.oblatix.carcopolo.util.ShowToast;
import com.oblatix.carcopolo.util.URLs;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.ml.vision.common.FirebaseVisionImage;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements MaintenanceView so the presenter built in initComponent can report results back
 * through the callback methods below.
 */
public class AddMaintenanceActivity extends AppCompatActivity implements View.OnClickListener, MaintenanceView {

    RelativeLayout relativeSetAddress, home_icon;
    TextView textSetAddress, textTitleBar;
    EditText etTitle, etNumberofDays, etDescription;
    Button btnSend;
    ProgressBar progressBar;
    RecyclerView recycler_view;
    /**
     * Null until a location is picked (request code 3) or loaded from an edited record;
     * isValidated blocks submission while it is null.
     */
    LatLng latLng;
    ExpenseAttachmentAdapter expenseAttachmentAdapter;
    /**
     * The adapter holds this same list, so every add must be followed by notifyDataSetChanged.
     * Entries flagged as coming from the server stay here for display, but getDocs leaves them out
     * of the upload.
     */
    List<Attachment> listDocs = new ArrayList<>();
    LinearLayout linearAttacchment, linearScroled;
    MaintenancePresenter maintenancePresenter;
    CustomListViewDialog customDialog;
    /**
     * Chooses between the edit and the send call in onClick; maintenance is only set when this is
     * true.
     */
    boolean isEditable = false;
    Maintenance maintenance;
    Bitmap rotatedBMP;
    Calendar myCalendar;

    File myFile = null;
    boolean isFrmGallery = false;
    boolean imageTake = false;

    /**
     * Set by createImageFile just before the camera is launched and read back when request code 1
     * returns, because the camera app writes its picture into that file rather than returning it
     * in the result intent.
     */
    String mCurrentPhotoPath;
    //permission
    PermissionListener permissionlistenerCamera = new PermissionListener() {
        // Starts the camera only if some app can handle the capture intent. The target file is
        // exposed through FileProvider so the camera app can write into this app's external files
        // directory. If creating the file fails, nothing is launched and the user gets no message.
        @Override
        public void onPermissionGranted() {
            imageTake = true;
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (takePictureIntent.resolveActivity(getApplicationContext().getPackageManager()) != null) {
                File photoFile = null;
                try {
                    photoFile = createImageFile();
                } catch (IOException e) {
                    // Error occurred while creating the File
                }

                // Continue only if the File was successfully created
                if (photoFile != null) {
                    Uri photoURI = FileProvider.getUriForFile(getApplicationContext(),
                            "com.oblatix.carcopolo.fileprovider",
                            photoFile);
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    startActivityForResult(takePictureIntent, 1);
                }
            }
        }

        @Override
        public void onPermissionDenied(ArrayList<String> deniedPermissions) {
            ShowToast.showToast(getApplicationContext(), "Permission Denied.");
        }
    };
    PermissionListener permissionlistenerGallery = new PermissionListener() {
        // Opens the system picker with request code 2; if no app can handle the pick, the
        // exception is swallowed and nothing happens.
        @Override
        public void onPermissionGranted() {
            imageTake = false;
            try {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, 2);
            } catch (ActivityNotFoundException e) {
            }
        }

        @Override
        public void onPermissionDenied(ArrayList<String> deniedPermissions) {
            ShowToast.showToast(getApplicationContext(), "Permission Denied.");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Both branches make the window fullscreen; on API 16 and later the title feature is also
        // removed, which has to happen before setContentView.
        if (Build.VERSION.SDK_INT < 16) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // The layout must be inflated before initComponent, because every findViewById there
        // depends on it.
        setContentView(R.layout.activity_add_maintenance);
        initComponent();
        initListener();

    }


    private void initComponent() {
        relativeSetAddress = (RelativeLayout) findViewById(R.id.relativeSetAddress);
        home_icon = (RelativeLayout) findViewById(R.id.home_icon);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        linearAttacchment = (LinearLayout) findViewById(R.id.linearAttacchment);
        linearScroled = (LinearLayout) findViewById(R.id.linearScroled);
        myCalendar = Calendar.getInstance();
        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        // With reverseLayout set to true, item 0 is drawn at the far end of the row, so each newly
        // added attachment appears on the opposite side from the first one.
        recycler_view.setLayoutManager(new LinearLayoutManager(AddMaintenanceActivity.this, LinearLayoutManager.HORIZONTAL, true));
        expenseAttachmentAdapter = new ExpenseAttachmentAdapter(getApplicationContext(), listDocs);
        recycler_view.setAdapter(expenseAttachmentAdapter);

        // The presenter receives this activity as its MaintenanceView, which is how the
        // onSuccessFull and onFailure callbacks get called.
        maintenancePresenter = new DocumentPresenterImpl(this, getApplicationContext());
        btnSend = (Button) findViewById(R.id.btnSend);
        etTitle = (EditText) findViewById(R.id.etTitle);
        etNumberofDays = (EditText) findViewById(R.id.etNumberofDays);
        etDescription = (EditText) findViewById(R.id.etDescription);
        textSetAddress = (TextView) findViewById(R.id.textSetAddress);
        textTitleBar = (TextView) findViewById(R.id.textTitleBar);
        // In edit mode the Maintenance extra must be present. Its attachments are copied into the
        // list the adapter already holds, and latLng is rebuilt from it so validation passes
        // without picking the location again.
        if (getIntent().getBooleanExtra("isEditable", false)) {
            isEditable = true;
            textTitleBar.setText("Edit Vehicle Maintenance");
            maintenance = (Maintenance) getIntent().getSerializableExtra("Maintenance");
            etDescription.setText(maintenance.getRemarks());
            etTitle.setText(maintenance.getTitle());
            textSetAddress.setText(maintenance.getLocation());
            // Concatenating with an empty string turns the numeric day count into text for the
            // EditText.
            etNumberofDays.setText("" + maintenance.getDay_to_remind());
            listDocs.addAll(maintenance.getAttachments());
            latLng=new LatLng(maintenance.getLatitude(),maintenance.getLongitude());
        }
    }

    private void initListener() {
        relativeSetAddress.setOnClickListener(this);
        linearAttacchment.setOnClickListener(this);
        btnSend.setOnClickListener(this);
        home_icon.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.relativeSetAddress:
                // The chosen coordinates and address come back in onActivityResult under request
                // code 3.
                Intent intent = new Intent(AddMaintenanceActivity.this, SelectLocationActivity.class);
                startActivityForResult(intent, 3);
                break;
            case R.id.btnSend:
                // The progress bar is shown only after validation passes, and either presenter
                // callback hides it again. The deviceid extra from the launching intent is passed
                // through unchanged in both modes.
                if (isValidated()) {
                    progressBar.setVisibility(View.VISIBLE);
                    if (isEditable) {
                        maintenancePresenter.onEditMaintenance(getApplicationContext(), getIntent().getStringExtra("deviceid"),
                                maintenance.getVehicle_maintenance_UID(), etTitle.getText().toString(), etNumberofDays.getText().toString(),
                                latLng.latitude, latLng.longitude, etDescription.getText().toString(), getDocs());
                    } else {
                        maintenancePresenter.onSendMaintenance(getApplicationContext(), getIntent().getStringExtra("deviceid"),
                                etTitle.getText().toString(), etNumberofDays.getText().toString(),
                                latLng.latitude, latLng.longitude, etDescription.getText().toString(), getDocs());
                    }
                }
                break;
            case R.id.home_icon:
                finish();
                break;
            case R.id.linearAttacchment:
                chooseImage();
                break;

        }
    }

    /**
     * Checks run in a fixed order, and the first one that fails shows its own toast and returns
     * false. Because of this, the user sees one error at a time, with title problems reported
     * before days, description, location and attachments.
     */
    boolean isValidated() {
        if (etTitle.getText().toString().isEmpty()) {
            Toast.makeText(getApplicationContext(), "Title field mandatory! ", Toast.LENGTH_LONG).show();
            return false;
        } else if (etNumberofDays.getText().toString().isEmpty()) {
            Toast.makeText(getApplicationContext(), "No. of Days field mandatory! ", Toast.LENGTH_LONG).show();
            return false;
        } else if (etDescription.getText().toString().isEmpty()) {
            Toast.makeText(getApplicationContext(), "Description field mandatory! ", Toast.LENGTH_LONG).show();
            return false;
        } else if (latLng==null) {
            Toast.makeText(getApplicationContext(), "Location field mandatory! ", Toast.LENGTH_LONG).show();
            return false;
        } else if (listDocs.size() <= 0) {
            Toast.makeText(getApplicationContext(), "Please, Select document! ", Toast.LENGTH_LONG).show();
            return false;
        } else if (!etNumberofDays.getText().toString().isEmpty() && new BigInteger(etNumberofDays.getText().toString()).compareTo(new BigInteger("5000")) == 1) {
            Toast.makeText(getApplicationContext(), "Days value excceded its limit ", Toast.LENGTH_LONG).show();
            return false;
        } else {
            return true;
        }
    }

    /**
     * Builds the upload list from local attachments only. For example, an edited record showing
     * three images, one of them already on the server, yields two files.
     */
    private List<File> getDocs() {
        List<File> list = new ArrayList<>();
        for (int position = 0; position < listDocs.size(); position++) {
            if (!listDocs.get(position).isImageFromServer()) {
                list.add(new File(listDocs.get(position).getPath()));
            }
        }
        return list;
    }

    @Override
    public void onSuccessFullSendMaintenance(Context mContext, String msg) {
        progressBar.setVisibility(View.INVISIBLE);
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
        URLs.isITEM_ADDED = true;
        finish();
    }

    @Override
    public void onFailureMaintenance(String msg, JSONObject object) {
        progressBar.setVisibility(View.INVISIBLE);
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onSuccessFullGetMaintenance(Context mContext, Object objectModel) {

    }

    @Override
    public void onGetUserid(int userid) {

    }

    @Override
    public void onSuccessFulDeleteMaintenance(String msg) {

    }

    /**
     * Shows a two-option dialog. Each option starts its permission check and then dismisses the
     * dialog; the matching listener does the actual launching once the permission is granted.
     */
    public void chooseImage() {

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final View dialogView = LayoutInflater.from(this).inflate(R.layout.choose_camera_option, null);

        final LinearLayout linearGallery = (LinearLayout) dialogView.findViewById(R.id.linearPhoto);
        final LinearLayout linearCamera = (LinearLayout) dialogView.findViewById(R.id.linearCmaera);

        builder.setView(dialogView);

        final AlertDialog alert = builder.create();
        alert.show();


        linearGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new TedPermission(getApplicationContext())
                        .setPermissionListener(permissionlistenerGallery)
                        .setDeniedMessage("If you reject permission,you can not use this service\n\nPlease turn on permissions at [Setting] > [Permission]")
                        .setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
                        .check();
                alert.cancel();
            }
        });

        linearCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new TedPermission(getApplicationContext())
                        .setPermissionListener(permissionlistenerCamera)
                        .setDeniedMessage("If you reject permission,you can not use this service\n\nPlease turn on permissions at [Setting] > [Permission]")
                        .setPermissions(Manifest.permission.CAMERA)
                        .check();
                alert.cancel();

            }
        });

    }

    /**
     * The timestamp in the prefix, together with the random part that createTempFile adds, keeps
     * the names unique. The file goes into the app-specific external pictures directory, and its
     * path is recorded for the camera result.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }


    /**
     * Looks up the file-system path of a picked image through the MediaStore DATA column. Any
     * exception, including a null cursor, is caught, and the method returns an empty string, which
     * the caller treats as failure.
     */
    public String getRealPathFromURI(Uri contentUri) {

        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        // Results other than RESULT_OK, such as a cancelled capture or pick, are ignored for every
        // request code.
        if (resultCode == RESULT_OK) {
            Bitmap imagebitmap;
            FileOutputStream fileOutputStream = null;
            if (requestCode == 1 && resultCode == RESULT_OK) {
                // The current time in milliseconds becomes the file name. The bytes written are
                // JPEG at quality 60, even though the name ends in .png.
                String uuid = System.currentTimeMillis() + "";

                try {
                    File f = new File(mCurrentPhotoPath);
                    // Decodes the full-size photo that the camera wrote into mCurrentPhotoPath. On
                    // any failure the method returns before adding an attachment, and the finally
                    // block still closes the stream.
                    imagebitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.fromFile(f));

                    fileOutputStream = new FileOutputStream(getFilesDir().getAbsolutePath() + "/" + uuid + ".png");
                    System.out.println(getFilesDir().getAbsolutePath());
                    imagebitmap.compress(Bitmap.CompressFormat.JPEG, 60, fileOutputStream);

                    FirebaseVisionImage image = FirebaseVisionImage.fromBitmap(imagebitmap);

                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                } finally {
                    try {
                        if (fileOutputStream != null) {
                            fileOutputStream.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // This path must match the one written above, since getDocs later opens it for
                // upload.
                listDocs.add(new Attachment(getFilesDir().getAbsolutePath() + "/" + uuid + ".png", false));
                expenseAttachmentAdapter.notifyDataSetChanged();
            } else if (requestCode == 2 && resultCode == RESULT_OK) {
                // An empty or null path signals that it could not be resolved, and the pick is
                // then ignored.
                isFrmGallery = true;
                // An empty or null path signals that it could not be resolved, and the pick is
                // then ignored.
                String realPath = getRealPathFromURI(imageReturnedIntent.getData());
                if (TextUtils.isEmpty(realPath)) {
                    return;
                }
                myFile = new File(realPath);

                // The picture is downsampled to the on-screen container size. A bounds-only decode
                // reads the dimensions without allocating pixels. The scale is the smaller of the
                // two width and height ratios, and it is then doubled. For example, a 4000x3000
                // image in a 1000x500 container gives ratios 4 and 6, so scale is 4, inSampleSize
                // is 8, and the decoded bitmap is 500x375.
                final int REQUIRED_WIDTH = linearScroled.getWidth();
                final int REQUIRED_HEIGHT = linearScroled.getHeight();

                BitmapFactory.Options o = new BitmapFactory.Options();
                o.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(realPath, o);
                int width_tmp = o.outWidth, height_tmp = o.outHeight;

                int scale = Math.min(width_tmp / REQUIRED_WIDTH, height_tmp / REQUIRED_HEIGHT);

                // inJustDecodeBounds must be reset, or the second decode would also return no
                // bitmap. An image smaller than the container gives a scale of 0, and
                // BitmapFactory treats a sample size below 1 as 1.
                o.inJustDecodeBounds = false;
                o.inSampleSize = 2*scale;
                imagebitmap = BitmapFactory.decodeFile(realPath, o);

                String uuid = System.currentTimeMillis() + "";

                try {
                    // Gallery images are written at JPEG quality 50, slightly lower than camera
                    // shots, again under a .png name in internal storage.
                    fileOutputStream = new FileOutputStream(getFilesDir().getAbsolutePath() + "/" + uuid + ".png");
                    System.out.println(getFilesDir().getAbsolutePath());
                    imagebitmap.compress(Bitmap.CompressFormat.JPEG, 50, fileOutputStream);

                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                } finally {
                    try {
                        if (fileOutputStream != null) {
                            fileOutputStream.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // The attachment is added only after the copy succeeded, because the catch above
                // returns first.
                listDocs.add(new Attachment(getFilesDir().getAbsolutePath() + "/" + uuid + ".png", false));
                expenseAttachmentAdapter.notifyDataSetChanged();
                rotatedBMP = imagebitmap;
                FirebaseVisionImage image = FirebaseVisionImage.fromBitmap(imagebitmap);
            }else if (requestCode == 3 && resultCode == RESULT_OK) {
                // SelectLocationActivity returns the coordinates under Latlng and the readable
                // address under address. Either one overwrites any earlier pick or any location
                // loaded for editing.
                latLng= imageReturnedIntent.getExtras().getParcelable("Latlng");
                textSetAddress.setText(imageReturnedIntent.getExtras().getString("address"));
            } else if (requestCode == 4001) {
                String data = imageReturnedIntent.getStringExtra("message");
            } else if (requestCode == 4002) {
                String data = imageReturnedIntent.getStringExtra("message");
            }
        }
    }

}
