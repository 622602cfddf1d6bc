/*
 * Screen for adding a vehicle expense or editing an existing one. It loads expense types over HTTP
 * into a picker dialog, takes a date from a DatePickerDialog and an amount and description from
 * text fields, and collects image attachments from the camera or the gallery, re-encoding each as
 * JPEG into the app's internal files directory. On send it validates the form, then hands the type
 * id, the intent's device id, the converted date, the text fields and the locally added attachment
 * files to the presenter. The presenter answers through the ExpenseView callbacks, where success
 * sets a shared flag and closes the screen. State shared across methods: listDocs backs both the
 * attachment adapter and getDocs, SUMMARY_TYPE holds the chosen type id and SELECT_TYPE holds its
 * list position.
 */
package com.oblatix.carcopolo.activity.expense;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.oblatix.carcopolo.R;
import com.oblatix.carcopolo.adapter.ExpenseAttachmentAdapter;
import com.oblatix.carcopolo.adapter.SelecReportTypeAdapter;
import com.oblatix.carcopolo.fragment.CustomListViewDialog;
import com.oblatix.carcopolo.interfaceImpl.DocumentPresenterImpl;
import com.oblatix.carcopolo.interfacepkg.ExpenseView;
import com.oblatix.carcopolo.model.Attachment;
import com.oblatix.carcopolo.model.Expense;
import com.oblatix.carcopolo.model.Type;
import com.oblatix.carcopolo.presenter.ExpensePresenter;
import com.oblatix.carcopolo.util.DateUtils;
import com.oblatix.carcopolo.util.Helper;
import com.oblatix.carcopolo.util.ShowToast;
import com.oblatix.carcopolo.util.URLs;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.ml.vision.FirebaseVision;
import com.google.firebase.ml.vision.common.FirebaseVisionImage;
import com.google.firebase.ml.vision.text.FirebaseVisionCloudTextRecognizerOptions;
import com.google.firebase.ml.vision.text.FirebaseVisionText;
import com.google.firebase.ml.vision.text.FirebaseVisionTextRecognizer;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddExpenseActivity extends AppCompatActivity implements View.OnClickListener, ExpenseView, SelecReportTypeAdapter.ReportTypeItemClickListener {
    RelativeLayout home_icon;
    TextView textReportTypeNmae;
    RelativeLayout relativeExpenseType;
    ProgressBar progressBar;
    RelativeLayout relativeDate;
    TextView textDate;
    DatePickerDialog.OnDateSetListener date;
    Calendar myCalendar;
    LinearLayout linearAttacchment;
    RecyclerView recycler_view;
    ExpenseAttachmentAdapter expenseAttachmentAdapter;
    ExpensePresenter expensePresenter;
    Button btnSend;
    EditText etAmount;
    EditText etDescription;
    LinearLayout linearScroled;
    TextView textTitleBar;
    Bitmap rotatedBMP;
    CustomListViewDialog customDialog;
    /**
     * Set by createImageFile just before the camera is launched, then read back in
     * onActivityResult to find the photo the camera wrote.
     */
    String mCurrentPhotoPath;
    /**
     * Filled by the getExpenseTypes response and shown by the type picker dialog; it stays empty
     * until that request succeeds.
     */
    List<Type> reportTypes = new ArrayList<>();
    /**
     * Expense type id sent to the presenter. It stays 0 until a type is loaded, picked or taken
     * from the edited expense.
     */
    int SUMMARY_TYPE = 0;
    /**
     * Position in reportTypes that the picker adapter receives as the current selection.
     */
    int SELECT_TYPE = 0;
    /**
     * Request codes given to startActivityForResult and matched again in onActivityResult to tell
     * camera results from gallery results.
     */
    private static final int PICK_FROM_CAMERA = 1;
    private static final int PICK_FROM_GALLERY = 2;
    /**
     * The same list instance is passed to the attachment adapter, so adding to it and calling
     * notifyDataSetChanged is enough to refresh the strip.
     */
    List<Attachment> listDocs = new ArrayList<>();
    /**
     * True only when the intent asks for edit mode; it switches send to onEditExpense and stops
     * the type response from overwriting the prefilled type.
     */
    boolean isEditable = false;
    Expense expense;


    /**
     * Both branches set fullscreen; API 16 and later also drop the title bar. requestWindowFeature
     * must run before setContentView, or the window throws. initComponent runs before the
     * listeners and the type request because both use the views it finds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT < 16) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(R.layout.activity_add_expense);
        initComponent();
        initListener();
        getExpenseTypes();
    }

    private void initComponent() {
        home_icon = findViewById(R.id.home_icon);
        textReportTypeNmae = findViewById(R.id.textReportTypeNmae);
        relativeExpenseType = findViewById(R.id.relativeReportType);
        progressBar = findViewById(R.id.progressBar);
        relativeDate = findViewById(R.id.relativeDate);
        textDate = findViewById(R.id.textDate);
        textTitleBar = findViewById(R.id.textTitleBar);
        linearAttacchment = findViewById(R.id.linearAttacchment);
        linearScroled = findViewById(R.id.linearScroled);
        myCalendar = Calendar.getInstance();
        // DatePicker months are zero-based, the same as Calendar.MONTH, so monthOfYear is stored
        // unchanged. Storing the choice in myCalendar makes the next picker open on it.
        date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DATE, dayOfMonth);
                // This display pattern must match the one isValidated checks and the one onClick
                // converts from before sending.
                String format = "dd/MM/yy";
                SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.US);
                textDate.setText(sdf.format(myCalendar.getTime()));
            }
        };

        recycler_view = findViewById(R.id.recycler_view);
        // Horizontal with reverseLayout true, so items are laid out starting from the end of the
        // strip.
        recycler_view.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,true));
        expenseAttachmentAdapter = new ExpenseAttachmentAdapter(getApplicationContext(), listDocs);
        recycler_view.setAdapter(expenseAttachmentAdapter);
        // The presenter receives this activity as its ExpenseView, so its results come back
        // through the callback methods at the bottom of the class.
        expensePresenter = new DocumentPresenterImpl(this, getApplicationContext());
        btnSend = findViewById(R.id.btnSend);
        etAmount = findViewById(R.id.etAmount);
        etDescription = findViewById(R.id.etDescription);
        // Edit mode prefills the form from the serialized Expense. The stored date is converted
        // from "yyy-MM-dd" to the dd/MM/yy display form. Existing attachments go into listDocs,
        // where getDocs will skip them if they are flagged as server images.
        if (getIntent().getBooleanExtra("isEditable", false)) {
            isEditable = true;
            textTitleBar.setText("Edit Vehicle Expense");
            expense = (Expense) getIntent().getSerializableExtra("Expense");
            etDescription.setText(expense.getRemarks());
            etAmount.setText(expense.getAmount() + "");
            textDate.setText(DateUtils.convertOneDateFormatToAnother(expense.getExpense_date(), "yyy-MM-dd", "dd/MM/yy"));
            textReportTypeNmae.setText(expense.getExpense_type_name());
            SUMMARY_TYPE = expense.getExpense_type_id();
            listDocs.addAll(expense.getAttachments());
        }
    }

    /**
     * Checks run in a fixed order, and the first failure shows a toast and returns false. An
     * edited expense whose existing attachments sit in listDocs passes the document check without
     * new images.
     */
    boolean isValidated() {
        Helper helper = new Helper();
        if (!helper.isValidDate(textDate.getText().toString(), "dd/MM/yy")) {
            Toast.makeText(getApplicationContext(), "Expire date mendatory! ", Toast.LENGTH_LONG).show();
            return false;
        } else if (etAmount.getText().toString().isEmpty()) {
            Toast.makeText(getApplicationContext(), "Amount field mandatory! ", Toast.LENGTH_LONG).show();
            return false;
        }else if(etDescription.getText().toString().isEmpty()){
            Toast.makeText(getApplicationContext(), "Description field mandatory! ", Toast.LENGTH_LONG).show();
            return false;
        } else if (listDocs.size() <= 0) {
            Toast.makeText(getApplicationContext(), "Please, Select document! ", Toast.LENGTH_LONG).show();
            return false;
        } else if (!etAmount.getText().toString().isEmpty() && new BigInteger(etAmount.getText().toString()).compareTo(new BigInteger("2000000000")) == 1) {
            Toast.makeText(getApplicationContext(), "Amount value excedded its limit ", Toast.LENGTH_LONG).show();
            return false;
        } else {
            return true;
        }
    }

    private void initListener() {
        relativeExpenseType.setOnClickListener(this);
        linearAttacchment.setOnClickListener(this);
        relativeDate.setOnClickListener(this);
        btnSend.setOnClickListener(this);
        home_icon.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("MMM dd,yyyy", Locale.US);
        // Each case maps a view id set in initListener to its action; home_icon simply closes the
        // screen.
        switch (v.getId()) {
            case R.id.relativeReportType:
                showDialogForReportType();
                break;
            case R.id.linearAttacchment:
                chooseImage();
                break;
            case R.id.relativeDate:
                // The picker opens on myCalendar's date, which is the current date until the user
                // picks one.
                new DatePickerDialog(this, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
                break;
            case R.id.btnSend:
                // The progress bar is hidden again only by onFailureExpense or
                // onSuccessFullSendExpense. Edit mode also sends the expense id. Both paths
                // convert the displayed dd/MM/yy date back to "yyy-MM-dd" and read the device id
                // from the launching intent.
                if (isValidated()) {
                    progressBar.setVisibility(View.VISIBLE);
                    if (isEditable) {
                        expensePresenter.onEditExpense(getApplicationContext(), expense.getId(), SUMMARY_TYPE, getIntent().getStringExtra("deviceid"), DateUtils.convertOneDateFormatToAnother(textDate.getText().toString(), "dd/MM/yy", "yyy-MM-dd"), etAmount.getText().toString(), etDescription.getText().toString(), getDocs());
                    } else {
                        expensePresenter.onSendExpense(getApplicationContext(), SUMMARY_TYPE, getIntent().getStringExtra("deviceid"), DateUtils.convertOneDateFormatToAnother(textDate.getText().toString(), "dd/MM/yy", "yyy-MM-dd"), etAmount.getText().toString(), etDescription.getText().toString(), getDocs());
                    }
                }
                break;
            case R.id.home_icon:
                finish();
                break;
        }
    }

    /**
     * Only attachments added on this device become files for upload. Entries flagged as server
     * images are skipped, so an edit sends only newly added images.
     */
    private List<File> getDocs() {
        List<File> mContent = new ArrayList<>();
        for (int i = 0; i < listDocs.size(); i++) {
            if (!listDocs.get(i).isImageFromServer()) {
                File file = new File(listDocs.get(i).getPath());
                mContent.add(file);
            }
        }
        return mContent;
    }

    /**
     * Each option starts a TedPermission check and cancels the chooser at once. The permission
     * listener then launches the camera or gallery intent if the permission is granted.
     */
    public void chooseImage() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(AddExpenseActivity.this);
        LayoutInflater inflater = LayoutInflater.from(AddExpenseActivity.this);
        View mView = inflater.inflate(R.layout.choose_camera_option, null);
        LinearLayout linearPhoto = mView.findViewById(R.id.linearPhoto);
        LinearLayout linearCmaera = mView.findViewById(R.id.linearCmaera);
        builder.setView(mView);
        final AlertDialog alert = builder.create();
        alert.show();
        linearPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new TedPermission(getApplicationContext())
                        .setPermissionListener(permissionlistenerGallery)
                        .setDeniedMessage("If you reject permission,you can not use this service\n\nPlease turn on permissions at [Setting] > [Permission]")
                        .setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
                        .check();
                alert.cancel();
            }
        });
        linearCmaera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
     * A new adapter is built each time, with SELECT_TYPE marking the current choice. A tap on an
     * item is handled in clickOnReportItem.
     */
    private void showDialogForReportType() {
        SelecReportTypeAdapter attachmentsAdapter = new SelecReportTypeAdapter(AddExpenseActivity.this, reportTypes, SELECT_TYPE);
        customDialog = new CustomListViewDialog(AddExpenseActivity.this, attachmentsAdapter);
        customDialog.show();
        customDialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Stores the type's id for sending and its position for the next time the dialog opens, then
     * closes the dialog.
     */
    @Override
    public void clickOnReportItem(int position) {
        textReportTypeNmae.setText(reportTypes.get(position).getName());
        SUMMARY_TYPE = reportTypes.get(position).getType();
        SELECT_TYPE = position;
        if (customDialog != null) {
            customDialog.dismiss();
        }
    }

    /**
     * createTempFile inserts a unique part between prefix and suffix, so two captures in the same
     * second still get separate files. The app-specific pictures directory needs no storage
     * permission.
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
     * Camera path: a temp file is created, exposed through FileProvider and passed as
     * EXTRA_OUTPUT, so the camera writes the full-size photo there. The authority string must
     * match a FileProvider declared in the app manifest. If no camera app resolves the intent or
     * the file cannot be created, nothing is launched and no message is shown.
     */
    PermissionListener permissionlistenerCamera = new PermissionListener() {
        @Override
        public void onPermissionGranted() {
            // Launch the camera if the permission exists
            imageTake = true;
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Ensure that there's a camera activity to handle the intent
            if (takePictureIntent.resolveActivity(getApplicationContext().getPackageManager()) != null) {
                // Create the File where the photo should go
                File photoFile = null;
                try {
                    photoFile = createImageFile();
                } catch (IOException ex) {
                    // Error occurred while creating the File
                }
                // Continue only if the File was successfully created
                if (photoFile != null) {
                    Uri photoURI = FileProvider.getUriForFile(getApplicationContext(),
                            "com.oblatix.carcopolo.fileprovider",
                            photoFile);

                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    startActivityForResult(takePictureIntent, PICK_FROM_CAMERA);
                }
            }
        }

        @Override
        public void onPermissionDenied(ArrayList<String> deniedPermissions) {
            ShowToast.showToast(getApplicationContext(), "Permission Denied.");
        }

    };

    /**
     * Gallery path: ACTION_PICK on external images returns a content URI, which is handled under
     * PICK_FROM_GALLERY. If no app can handle the pick, the exception is swallowed.
     */
    PermissionListener permissionlistenerGallery = new PermissionListener() {
        @Override
        public void onPermissionGranted() {
            imageTake = false;
            try {
                Intent i = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(i, PICK_FROM_GALLERY);
            } catch (ActivityNotFoundException e) {
            }
        }

        @Override
        public void onPermissionDenied(ArrayList<String> deniedPermissions) {
            ShowToast.showToast(getApplicationContext(), "Permission Denied.");
        }
    };
    /**
     * Set by the gallery result branch; myFile holds the picked source file.
     */
    boolean isFrmGallery = false;
    boolean imageTake = false;
    File myFile = null;

    /**
     * Returns "" on any failure, such as a missing DATA column or a null cursor, and null for an
     * item with no path. Callers treat both as no file.
     */
    public String getRealPathFromURI(Uri contentUri) {
        // Asks the content resolver for the DATA column of the picked item and reads it from the
        // first row.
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

    /**
     * Results other than RESULT_OK, such as a cancelled camera or picker, are ignored, so no
     * attachment is added.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == PICK_FROM_CAMERA && resultCode == RESULT_OK) {
                // Camera branch: it loads the full photo from mCurrentPhotoPath and re-encodes it
                // as JPEG at quality 60 into the internal files directory, under a name built from
                // the current time. On any exception it returns before adding, so the list never
                // points at a failed file.
                FileOutputStream out = null;
                String realPath = System.currentTimeMillis() + "";
                try {
                    File file = new File(mCurrentPhotoPath);
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.fromFile(file));
                    out = new FileOutputStream(getFilesDir().getAbsolutePath() + "/" + realPath + ".png");
                    System.out.println(getFilesDir().getAbsolutePath());
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 60, out);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                } finally {
                    try {
                        if (out != null) {
                            out.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }


                // The path is rebuilt from the same realPath timestamp, so the attachment points
                // at the file just written.
                listDocs.add(new Attachment(getFilesDir().getAbsolutePath() + "/" + realPath + ".png", false));
                expenseAttachmentAdapter.notifyDataSetChanged();


            } else if (requestCode == PICK_FROM_GALLERY && resultCode == RESULT_OK) {
                // Gallery branch: an empty path from getRealPathFromURI ends the branch without
                // adding an attachment.
                isFrmGallery = true;
                final Uri imageUri = data.getData();
                String realPath = getRealPathFromURI(imageUri);
                if (TextUtils.isEmpty(realPath)) {
                    return;
                }
                myFile = new File(realPath);

                int targetW = linearScroled.getWidth();
                int targetH = linearScroled.getHeight();

                // The first decode with inJustDecodeBounds reads only the image size, without
                // allocating pixels, so the scale can be chosen before the real decode.
                BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
                bmpFactoryOptions.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(realPath, bmpFactoryOptions);

                int photoW = bmpFactoryOptions.outWidth;
                int photoH = bmpFactoryOptions.outHeight;

                // Integer ratio of photo size to container size; the smaller axis wins and is then
                // doubled. For example, a 4000x3000 photo and a 1000x1500 container give
                // min(4,2)=2, so inSampleSize is 4 and the decode is 1000x750. A photo smaller
                // than the container gives 0, which BitmapFactory treats as 1.
                int scaleFactor = Math.min(photoW / targetW, photoH / targetH);

                bmpFactoryOptions.inJustDecodeBounds = false;
                bmpFactoryOptions.inSampleSize = scaleFactor * 2;

                Bitmap bitmap = BitmapFactory.decodeFile(realPath, bmpFactoryOptions);

                // The downscaled bitmap is re-encoded as JPEG at quality 50 under a new timestamp
                // name. realPath is reused as that name, so the path added below is the output
                // file, not the gallery source.
                FileOutputStream out = null;
                realPath = System.currentTimeMillis() + "";
                try {
                    out = new FileOutputStream(getFilesDir().getAbsolutePath() + "/" + realPath + ".png");
                    System.out.println(getFilesDir().getAbsolutePath());
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                } finally {
                    try {
                        if (out != null) {
                            out.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                listDocs.add(new Attachment(getFilesDir().getAbsolutePath() + "/" + realPath + ".png", false));
                expenseAttachmentAdapter.notifyDataSetChanged();
                rotatedBMP = bitmap;
            } else if (requestCode == 4001) {
                data.getStringExtra("message");
            } else if (requestCode == 4002) {
                data.getStringExtra("message");
            }
        }
    }

    /**
     * Sends the image to Firebase's cloud text recognizer with English and Bengali language hints.
     * On success the recognized text replaces the description field; on failure the exception is
     * only printed.
     */
    private void firbaseDetector(final FirebaseVisionImage image) {
        FirebaseVisionCloudTextRecognizerOptions options = new FirebaseVisionCloudTextRecognizerOptions.Builder()
                .setLanguageHints(Arrays.asList("en", "bn"))
                .build();

        FirebaseVisionTextRecognizer detector = FirebaseVision.getInstance().getCloudTextRecognizer(options);

        detector.processImage(image).addOnSuccessListener(new OnSuccessListener<FirebaseVisionText>() {
            @Override
            public void onSuccess(FirebaseVisionText firebaseVisionText) {
                etDescription.setText(firebaseVisionText.getText());
                AlertDialog.Builder builder = new AlertDialog.Builder(getApplicationContext());
                final TextView textView = new TextView(getApplicationContext());
                textView.setText(firebaseVisionText.getText());
                textView.setGravity(Gravity.CENTER_HORIZONTAL);
                builder.setView(textView);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                System.out.println("Firebase exception " + e.toString());
            }
        });
    }

    /**
     * Fetches expense types with a GET request. The response is expected as
     * {"data":[{"id":..,"title":..}]}, and each entry becomes a Type built with its id in both
     * numeric fields. AsyncHttpClient delivers these callbacks on the thread that created the
     * handler, which here is the UI thread, so they can update views directly.
     */
    public void getExpenseTypes() {
        final String URL = URLs.BTRAC_BASE_URL + URLs.GET_EXPENSE_TYPES;
        try {
            RequestParams params = new RequestParams();
            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(URLs.TIME_OUT);
            client.get(URL, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        String response = new String(responseBody);
                        System.out.println("Response " + response);
                        JSONObject object = new JSONObject(response);
                        JSONArray jsonArray = object.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            int value = jsonArray.getJSONObject(i).getInt("id");
                            String name = jsonArray.getJSONObject(i).getString("title");
                            reportTypes.add(new Type(value, value, name));
                        }
                        // In add mode the first type is preselected. Otherwise, in edit mode or
                        // when no types arrived, SELECT_TYPE is derived as SUMMARY_TYPE-1,
                        // treating type id n as list position n-1: for ids 1,2,3 in response
                        // order, id 3 highlights the third entry. With an empty list in add mode,
                        // SUMMARY_TYPE 0 gives -1.
                        if (reportTypes.size() > 0 && !isEditable) {
                            textReportTypeNmae.setText(reportTypes.get(0).getName());
                            SUMMARY_TYPE = reportTypes.get(0).getType();
                        }else{
                            SELECT_TYPE = SUMMARY_TYPE-1;
                        }
                        progressBar.setVisibility(View.GONE);
                    } catch (JSONException e) {
                        System.out.println("Response 1 " + e.toString());
                        e.printStackTrace();
                    }
                }

                // A failed request leaves reportTypes empty, so the picker dialog opens with no
                // items.
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    if (responseBody != null) {
                        System.out.println("Response " + new String(responseBody) + " : " + statusCode);
                    }
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), "Something went wrong!", Toast.LENGTH_LONG).show();
                }
            });
        } catch (Exception e) {
            System.out.println("Response " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Required by ExpenseView; this screen only reacts to the send or edit outcome, so the list
     * and delete callbacks are left empty.
     */
    @Override
    public void onSuccessFullGetExpenses(Context context, Object expenses) {
    }

    /**
     * Send or edit failure: the progress bar is hidden and the presenter's raw response is shown,
     * and the form stays open for another try.
     */
    @Override
    public void onFailureExpense(Context context, int statusCode, String rawResponse) {
        progressBar.setVisibility(View.GONE);
        Toast.makeText(getApplicationContext(), rawResponse, Toast.LENGTH_LONG).show();
    }

    /**
     * Sets a static flag in URLs that other code can read after this screen closes, then shows the
     * server message and finishes.
     */
    @Override
    public void onSuccessFullSendExpense(Context context, String response) {
        URLs.isITEM_ADDED=true;
        Toast.makeText(getApplicationContext(),response,Toast.LENGTH_LONG).show();
        progressBar.setVisibility(View.GONE);
        finish();
    }

    @Override
    public void OnFailureDeleteExpense(String expenseId, JSONObject object) {

    }

    @Override
    public void onGetUserid(int userid) {

    }

    @Override
    public void onSuccessFulDeleteExpense(String expenseId) {
    }
}
