/*
 * Shows one device's registration-certificate document and lets the user replace or delete it. The
 * presenter loads the server's files and expiry date, and onSuccessFullReceivedDocumentData puts
 * them in an image slider in read-only mode, or opens edit mode when there are none. In edit mode,
 * setEditable copies the server files into listDocs, and camera or gallery results are appended as
 * local files. btnSend validates, then uploads only the local files through the edit or send call.
 * On success it schedules an expiry alarm, deletes the local copies and reloads. The ISEDITABLE
 * flag gates every edit action, and documentList and listDocs are changed in place before their
 * adapters are notified.
 */
package com.oblatix.carcopolo.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.oblatix.carcopolo.R;
import com.oblatix.carcopolo.activity.DocumentActivity;
import com.oblatix.carcopolo.adapter.SliderAdapterExample;
import com.oblatix.carcopolo.adapter.VehicleDocumentAdapter;
import com.oblatix.carcopolo.interfaceImpl.DocumentPresenterImpl;
import com.oblatix.carcopolo.interfacepkg.DocumentView;
import com.oblatix.carcopolo.model.Document;
import com.oblatix.carcopolo.model.VehicleDoc;
import com.oblatix.carcopolo.util.AlarmUtils;
import com.oblatix.carcopolo.util.DateUtils;
import com.oblatix.carcopolo.util.Helper;
import com.oblatix.carcopolo.util.ImageProcessor;
import com.oblatix.carcopolo.util.LocalStorageHandler;
import com.oblatix.carcopolo.util.MySharedPref;
import com.oblatix.carcopolo.util.ShowToast;
import com.oblatix.carcopolo.util.URLs;
import com.github.mikephil.charting.charts.LineChart;
import com.google.firebase.ml.vision.common.FirebaseVisionImage;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.makeramen.roundedimageview.RoundedImageView;
import com.smarteist.autoimageslider.IndicatorAnimations;
import com.smarteist.autoimageslider.SliderAnimations;
import com.smarteist.autoimageslider.SliderView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the presenter's results through the DocumentView callbacks and turns each one into a
 * mode switch, list update or message.
 */
public class RegistrationCertificateFragment extends Fragment implements DocumentView {

    /**
     * Request codes for startActivityForResult, matched again in onActivityResult to tell a camera
     * result from a gallery pick.
     */
    private static final int PICK_FROM_CAMERA = 1;
    private static final int PICK_FROM_GALLERY = 2;
    ImageView imgAddIcon;
    TextView textDate;
    LinearLayout linearDate;
    RelativeLayout relativeImg;
    RoundedImageView imgDocument;
    TextView textDeviceName;
    /**
     * True while in edit mode. Date and image taps are ignored unless it is set, and btnSend reads
     * it to choose between saving and entering edit mode.
     */
    boolean ISEDITABLE = false;
    private LineChart chart;
    SliderAdapterExample adapter;
    RecyclerView recyclerViewParameter;
    VehicleDocumentAdapter vehicleDocumentAdapter;
    DocumentPresenterImpl documentPresenter;
    ProgressBar progressBar, progressBarmain;
    CardView cardView;
    Button btnSend,btnDeleteAll;
    MySharedPref mySharedPref;
    Calendar myCalendar;

    private boolean imageTake = false;
    private boolean isFrmGallery = false;

    /**
     * Set by createImageFile just before the camera is launched, and read back when the camera
     * result arrives, so the two must refer to the same capture.
     */
    String mCurrentPhotoPath;
    SliderView sliderView;
    Bitmap bitmap, rotatedBMP;
    File myFile = null;
    /**
     * Items of the horizontal edit list. Server files (flagged as from the server) come first,
     * then local files added from the camera or gallery. Only the local ones are uploaded.
     */
    List<VehicleDoc> listDocs = new ArrayList<>();
    /**
     * Server files of the registration type, shown in the slider. Its first entry's
     * vehicle_document_id identifies the record for edit and delete.
     */
    List<Document> documentList = new ArrayList<>();
    boolean isDateSelectedd = false;

    public static RegistrationCertificateFragment newInstance() {
        return new RegistrationCertificateFragment();
    }



    public RegistrationCertificateFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.e("Frontales", "onCreateView of HomeFragment");
        View view = inflater.inflate(R.layout.fragment_registration_certification, container, false);
        initComponent(view);
        // Starts at the current time, so the picker and setAlarm fall back to today until a date
        // is picked or parsed.
        myCalendar = Calendar.getInstance();
        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {


            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // The picked date is kept in myCalendar so the next opening of the picker starts
                // from it.
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                String myFormat = URLs.DATE_FORMAT_USEDIN_DOC;

                // The text is written in DATE_FORMAT_USEDIN_DOC because isValidated, the save
                // conversion and setAlarm all read that same format back from textDate.
                @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
                textDate.setText(sdf.format(myCalendar.getTime()));
                isDateSelectedd = true;

            }
        };
        linearDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (!ISEDITABLE) return;
                new DatePickerDialog(getActivity(), date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }

        });

        relativeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (ISEDITABLE)
                    chooseImage();

            }
        });

        // The cast means this fragment only works inside DocumentActivity. Any other host throws
        // ClassCastException here and at every later cast.
        textDeviceName.setText(((DocumentActivity) getActivity()).getDeviceName());

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ISEDITABLE) {
                    // The flag is cleared before validation and restored when validation or the
                    // request fails, so on a valid save the fragment leaves edit mode right away.
                    ISEDITABLE = false;
                    if (isValidated()) {

                        progressBar.setVisibility(View.VISIBLE);
                        // The server expects the date in a different pattern from the one shown,
                        // so the displayed text is converted just before the request.
                        String date = DateUtils.convertOneDateFormatToAnother(textDate.getText().toString(), URLs.DATE_FORMAT_USEDIN_DOC, "yyy-MM-dd");

                        // An existing server record is updated in place, keyed by the first file's
                        // vehicle_document_id. With no server files, a new record of
                        // REGISTRATION_DOC_TYPE is created. Both send only the local files from
                        // getDocs.
                        if (documentList.size() > 0) {
                            documentPresenter.onEditDocumentFiles(getActivity(),
                                    documentList.get(0).getVehicle_document_id(),
                                    ((DocumentActivity) getActivity()).getDeviceName(),
                                    ((DocumentActivity) getActivity()).getDeviceID(),
                                    date, getDocs());
                        }else {
                            documentPresenter.onSendDocumentFiles(getActivity(),
                                    URLs.REGISTRATION_DOC_TYPE,
                                    ((DocumentActivity) getActivity()).getDeviceName(),
                                    ((DocumentActivity) getActivity()).getDeviceID(),
                                    date, getDocs());
                        }
                    } else {
                        ISEDITABLE = true;

                    }
                } else {
                    // Tapping while read-only (button labelled Edit) only switches to edit mode
                    // and sends nothing.
                    ISEDITABLE = true;
                    setEditable();
                }
            }
        });
        btnDeleteAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deletion needs a server record id, so it is offered only when documentList has
                // entries.
                if (  documentList.size() > 0 ) {
                    delete();
                }else {
                    Toast.makeText(getActivity(), "No Item found! ", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Keeps documentList in step with removals from the edit list.
        vehicleDocumentAdapter.setListener(new VehicleDocumentAdapter.VehicleAdapterListener() {
            @Override
            public void onDeleteListener(int pos) {
                // Files picked on this device sit past the server entries in listDocs.
                if (pos < documentList.size()) documentList.remove(pos);
            }
        });
        return view;
    }



    /**
     * Binds the views, builds both adapters around the shared lists and the presenter, then starts
     * the first load. The load's result decides the initial mode.
     */
    private void initComponent(View view) {
        linearDate   = (LinearLayout) view.findViewById(R.id.linearDate);
        textDate   = (TextView) view.findViewById(R.id.textDate);
        textDeviceName   = (TextView) view.findViewById(R.id.textDeviceName);
        relativeImg  = (RelativeLayout) view.findViewById(R.id.relativeImg);
        imgDocument  = (RoundedImageView) view.findViewById(R.id.imgDocument);
        imgAddIcon   = (ImageView) view.findViewById(R.id.imgAddIcon);
        recyclerViewParameter  = (RecyclerView) view.findViewById(R.id.recycler_view);
        // reverseLayout is true, so the first item is drawn at the right-hand end of the
        // horizontal list.
        recyclerViewParameter.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, true));
        vehicleDocumentAdapter = new VehicleDocumentAdapter(getActivity(), listDocs);
        sliderView  = (SliderView) view.findViewById(R.id.imageSlider);
        recyclerViewParameter.setAdapter(vehicleDocumentAdapter);
        documentPresenter = new DocumentPresenterImpl(this, getActivity());
        progressBar   = (ProgressBar) view.findViewById(R.id.progressBar);
        cardView   = (CardView) view.findViewById(R.id.cardView);
        btnSend   = (Button) view.findViewById(R.id.btnSend);
        btnDeleteAll   = (Button) view.findViewById(R.id.btnDelete);
        adapter = new SliderAdapterExample(getActivity(), documentList);
        sliderView.setSliderAdapter(adapter);
        sliderView.setIndicatorAnimation(IndicatorAnimations.SLIDE); //set indicator animation
        sliderView.setSliderTransformAnimation(SliderAnimations.CUBEINROTATIONTRANSFORMATION);
        sliderView.setAutoCycleDirection(2);
        progressBarmain = (ProgressBar) view.findViewById(R.id.progressBarmain);
        mySharedPref     =  new MySharedPref(getActivity());
        // A stored user id of 0 means none is known yet. The id is looked up by email first, and
        // onGetUserid stores it and then requests the documents, so both paths end in
        // onGetDocumentFiles.
        if (mySharedPref.getUserid() == 0) {
            documentPresenter.onGetUserid(mySharedPref.getUserEmail()) ;
        } else {
            documentPresenter.onGetDocumentFiles(getActivity(), ((DocumentActivity) getActivity()).getDeviceID());
        }

    }

    /**
     * Shows the add-image controls, hides the slider card and relabels the button Save. Delete is
     * visible only when a server record exists. Rebuilding listDocs at the end drops any local
     * files added earlier.
     */
    private void setEditable() {
        imgAddIcon.setVisibility(View.VISIBLE);
        imgDocument.setVisibility(View.VISIBLE);
        cardView.setVisibility(View.GONE);
        btnSend.setVisibility(View.VISIBLE);
        btnSend.setText("Save");
        if (  documentList.size() > 0 ) {
            btnDeleteAll.setVisibility(View.VISIBLE);
        }else {
            btnDeleteAll.setVisibility(View.GONE);
        }
        ISEDITABLE = true;
        renderImageFromServerTolistDoc();
    }

    /**
     * Rebuilds the edit list from the server files alone. For example, three server files give
     * three listDocs entries, each flagged as a server image, so getDocs will skip them.
     */
    private void renderImageFromServerTolistDoc() {
        listDocs.clear();
        for (Document doc: documentList) {
            listDocs.add(new VehicleDoc(doc.getUrl(),doc.getDoc_file_id(),doc.getVehicle_document_id(), true));
        }
        if ( listDocs.size() > 0 ) vehicleDocumentAdapter.notifyDataSetChanged();
    }

    /**
     * Read-only mode: the slider card is shown, the add controls and delete are hidden, and the
     * button becomes Edit.
     */
    private void setUnEditable() {
        imgAddIcon.setVisibility(View.GONE);
        imgDocument.setVisibility(View.GONE);
        cardView.setVisibility(View.VISIBLE);
        btnSend.setVisibility(View.VISIBLE);
        btnSend.setText("Edit");
        btnDeleteAll.setVisibility(View.GONE);
        ISEDITABLE = false;
    }

   /**
    * Collects only the files picked on this device. For example, a listDocs of [server, server,
    * local] yields a single File, since server entries are already uploaded.
    */
   private List<File> getDocs() {
        List<File> documents = new ArrayList<>();
        for (int i=0 ; i< listDocs.size() ; i++ ) {
            if (!listDocs.get(i).isImageFromServer() )
                   documents.add(new File(listDocs.get(i).getPath()));
        }
        return documents;
   }

    /**
     * listDocs counts server entries too, so an edit that keeps only the existing files passes the
     * second check.
     */
    boolean isValidated() {
        Helper helper = new Helper();
        if (!helper.isValidDate(textDate.getText().toString())) {
            Toast.makeText(getActivity(), "Expire date mendatory! ", Toast.LENGTH_LONG).show();
            return false;
        }
        if (listDocs.size() <= 0 ) {
        Toast.makeText(getActivity(), "Please, Select document! ", Toast.LENGTH_LONG).show();
        return false;
        }
        return true;
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed pick or capture changes nothing.
        if (resultCode != Activity.RESULT_OK)
            return;

            if (requestCode == PICK_FROM_CAMERA && resultCode == Activity.RESULT_OK) {
                // The millisecond stamp names the copy in the app's internal files directory. The
                // same string later builds the list entry's path, so the entry points to the file
                // written here.
                String currentDateandTime = System.currentTimeMillis() + "";
                FileOutputStream out = null;
                try {
                    File file           =   new File(mCurrentPhotoPath);
                    // The camera has written the full-size photo to mCurrentPhotoPath. It is
                    // reloaded and re-saved at quality 60 into internal storage.
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), Uri.fromFile(file));

                    out = new FileOutputStream(getActivity().getFilesDir().getAbsolutePath() + "/" +
                            currentDateandTime + ".png");
                    System.out.println(getActivity().getFilesDir().getAbsolutePath());
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 60, out);

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (out != null) {
                            out.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // The new local file goes after the server entries, which keeps the order the
                // delete listener relies on.
                listDocs.add(new VehicleDoc(getActivity().getFilesDir().getAbsolutePath() + "/" + currentDateandTime + ".png", 1));
                vehicleDocumentAdapter.notifyDataSetChanged();

            } else if (requestCode == PICK_FROM_GALLERY && resultCode == Activity.RESULT_OK) {
                // data.getData() is the content URI of the picked image, resolved to a file path
                // through MediaStore.
                isFrmGallery = true;
                // An empty string is getRealPathFromURI's failure value, and null means the
                // provider gave no path; the gallery pick is then dropped.
                String path = getRealPathFromURI(data.getData());
                if (path == null || path.contentEquals(""))
                    return;

                myFile = new File(path);
                // The view's size is the target for downsampling, so a large photo is not decoded
                // at full resolution.
                int targetW = relativeImg.getWidth();
                int targetH = relativeImg.getHeight();
                // Get the dimensions of the bitmap
                BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                // With inJustDecodeBounds, only the width and height are read and no pixels are
                // allocated.
                bmOptions.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, bmOptions);
                int photoW = bmOptions.outWidth;
                int photoH = bmOptions.outHeight;

                // Determine how much to scale down the image

                int scaleFactor = Math.min(photoW / targetW, photoH / targetH);
                // Decode the image file into a Bitmap sized to fill the view
                bmOptions.inJustDecodeBounds = false; bmOptions.inSampleSize = scaleFactor << 1;
                // The sample size is double the size ratio, and BitmapFactory rounds it down to a
                // power of two. For example, 4000x3000 into 400x300 gives min(10, 10) = 10 and a
                // request of 20, which decodes at 16, about 250x187. A photo smaller than the view
                // gives 0, which decodes at full size.
                Bitmap bitmap = BitmapFactory.decodeFile(path, bmOptions);
                // A file that cannot be decoded is dropped too.
                if (bitmap == null)
                    return;
                FileOutputStream out = null;

                String currentDateandTime = System.currentTimeMillis() + "";

                try {
                    out = new FileOutputStream(getActivity().getFilesDir().getAbsolutePath() + "/" +
                            currentDateandTime + ".png");
                    System.out.println(getActivity().getFilesDir().getAbsolutePath());
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);

                    // The decoded bitmap goes to ImageProcessor along with textDate and
                    // myCalendar, the same view and calendar that the save and alarm steps later
                    // read.
                    FirebaseVisionImage image = FirebaseVisionImage.fromBitmap(bitmap);
                    ImageProcessor processor = new ImageProcessor(image);
                    processor.firbaseDetector(textDate,myCalendar);


                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (out != null) {
                            out.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
                listDocs.add(new VehicleDoc(getActivity().getFilesDir().getAbsolutePath() + "/" + currentDateandTime + ".png", 1));
                vehicleDocumentAdapter.notifyDataSetChanged();
                rotatedBMP =   bitmap;
                FirebaseVisionImage image = FirebaseVisionImage.fromBitmap(bitmap);
                ImageProcessor processor = new ImageProcessor(image);
                processor.firbaseDetector(textDate,myCalendar);
            } else if (requestCode == 4001) {
                data.getStringExtra("message");
            } else if (requestCode == 4002) {
                data.getStringExtra("message");
            }
    }

    /**
     * Returns the file path from the MediaStore DATA column. Any exception, such as a null cursor,
     * gives an empty string, and a row with no path gives null. The gallery branch treats both as
     * a dropped pick.
     */
    @SuppressLint("LongLogTag")
    public String getRealPathFromURI(Uri contentUri) {
        try {

            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor cursor = getActivity().getContentResolver().query(contentUri, proj, null, null, null);

            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }


    /*****************************************
     * Choose Photo from Gallery OR Capture****
     *****************************************/
    public void chooseImage() {
        // Offers gallery or camera. Each choice first asks for its permission and closes the
        // dialog. The matching listener starts the pick or capture only once the permission is
        // granted.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View diaLogView = LayoutInflater.from(getActivity()).inflate(R.layout.choose_camera_option, null);

        final LinearLayout linearPhoto = (LinearLayout) diaLogView.findViewById(R.id.linearPhoto);
        final LinearLayout linearCamera = (LinearLayout) diaLogView.findViewById(R.id.linearCmaera);
        builder.setView(diaLogView);
        final AlertDialog alert = builder.create();
        alert.show();

        linearPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new TedPermission(getActivity()).setPermissionListener(permissionlistenerGallery).setDeniedMessage("If you reject permission,you can not use this service\n\nPlease turn on permissions at [Setting] > [Permission]").setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE).check();
                alert.cancel();
            }
        });
        linearCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Camera Permission

                new TedPermission(getActivity()).setPermissionListener(permissionlistenerCamera).setDeniedMessage("If you reject permission,you can not use this service\n\nPlease turn on permissions at [Setting] > [Permission]").setPermissions(Manifest.permission.CAMERA).check();
                alert.cancel();
            }
        });

    }

    /**
     * On grant, the capture is written to a file created here and shared through a FileProvider
     * URI as EXTRA_OUTPUT, so the camera saves the full image there. With no camera app, or if the
     * file cannot be created, nothing is launched and no message is shown.
     */
    PermissionListener permissionlistenerCamera = new PermissionListener() {
        @Override
        public void onPermissionGranted() {
            imageTake = true;
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Ensure that there's a camera activity to handle the intent
            if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                // Create the File where the photo should go
                File photoFile = null;
                try {
                    photoFile = createImageFile();
                } catch (IOException ex) {
                }
                // Continue only if the File was successfully created
                if (photoFile != null) {
                    Uri photoURI = FileProvider.getUriForFile(getActivity(), "com.oblatix.carcopolo.fileprovider", photoFile);
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    startActivityForResult(takePictureIntent, PICK_FROM_CAMERA);
                }
            }
        }

        @Override
        public void onPermissionDenied(ArrayList<String> deniedPermissions) {
            ShowToast.showToast(getActivity(), "Permission Denied.");
        }

    };

    PermissionListener permissionlistenerGallery = new PermissionListener() {
        @Override
        public void onPermissionGranted() {
            imageTake = false; try {
                // Picks from the shared external image collection. If no app handles the pick, the
                // exception is swallowed and nothing happens.
                Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI); startActivityForResult(intent, PICK_FROM_GALLERY);
            } catch (ActivityNotFoundException e) {
            }
        }

        @Override
        public void onPermissionDenied(ArrayList<String> deniedPermissions) {
            ShowToast.showToast(getActivity(), "Permission Denied.");
        }
    };

    /**
     * createTempFile adds random characters between the timestamped prefix and the .jpg suffix, so
     * two captures in the same second still get distinct files. The file goes to the app's
     * external Pictures directory.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(imageFileName,  /* prefix */ ".jpg",         /* suffix */ storageDir      /* directory */);
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * After a successful upload, the alarm is set from the shown date and the uploaded local
     * copies are deleted. Both lists are then cleared and the documents reloaded, which returns
     * the fragment to read-only mode once files come back. A response without "message" jumps to
     * the catch and skips all of this, leaving the progress bar visible.
     */
    @Override
    public void onSuccessFullSendDocumentData(Context context, JSONObject jsonObject) {

        try {
            String message = jsonObject.getString("message");
            Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();

            // The alarm is set before the refetch, from the date shown (picked, recognised or
            // loaded).
            setAlarm();

            // Walking backwards keeps the indices still to be visited valid after each remove.
            // Server entries hold URLs, so their File never exists and they stay until the clear
            // below.
            for (int i = listDocs.size() - 1; i >= 0; i--) {
                File myFile = new File(listDocs.get(i).getPath());
                if (myFile.exists()) {
                    if (myFile.delete()) {
                        listDocs.remove(i);
                        vehicleDocumentAdapter.notifyItemRemoved(i);
                        vehicleDocumentAdapter.notifyItemRangeChanged(i,listDocs.size());

                    } else {
                        Toast.makeText(context, "File not deleted , please try again!", Toast.LENGTH_SHORT).show();
                    }
                }
            }
            listDocs.clear();
            vehicleDocumentAdapter.notifyDataSetChanged();
            documentPresenter.onGetDocumentFiles(getActivity(), ((DocumentActivity) getActivity()).getDeviceID());
            progressBar.setVisibility(View.INVISIBLE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only status 1 is processed. Each entry whose document_type_id equals REGISTRATION_DOC_TYPE
     * adds its files, and the expiry date comes from the last such entry. With any other status,
     * the list stays empty and the main spinner stays visible.
     */
    @Override
    public void onSuccessFullReceivedDocumentData(Context context, JSONObject response) {
        try {
            documentList.clear();
            adapter.notifyDataSetChanged();
            int status = response.getInt("status");
            String date  = "";
            if (status == 1) {
                JSONArray jsonArray = response.getJSONArray("response");
                for (int i=0; i<jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    int document_id = jsonObject.getInt("document_type_id");
                    if (document_id == URLs.REGISTRATION_DOC_TYPE) {
                        date =  jsonObject.getString("expiry_date");
                        JSONArray files = jsonObject.getJSONArray("files");
                        for (int j=0; j<files.length();j++) {
                            JSONObject fileObject = files.getJSONObject(j);
                            documentList.add(new Document(
                                    fileObject.getInt("doc_file_id"),
                                    fileObject.getInt("vehicle_document_id"),
                                    fileObject.getString("url")
                            ));
                        }
                    }
                }

                if (documentList.size() > 0) {
                    // Setting the adapter again makes the slider rebuild its pages from the
                    // refilled documentList.
                    sliderView.setSliderAdapter(adapter);
                    setUnEditable();
                    // The server sends a date-time, and it is reshaped into the display format
                    // that the save and alarm steps parse.
                    String convertedDate =  DateUtils.convertOneDateFormatToAnother(date,"yyy-MM-dd hh:mm:ss",URLs.DATE_FORMAT_USEDIN_DOC);
                    textDate.setText(convertedDate);
                } else {
                    setEditable();
                }
                progressBarmain.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            System.out.println("Response 1 " + e.toString());
            e.printStackTrace();
        }

    }

    /**
     * After deletion the fragment returns to an empty edit mode with a placeholder date. The alarm
     * request code is REGISTRATION_LICENCE_ALARM_REQUEST_CODE plus the numeric device id, the same
     * sum setAlarm uses, so the stored and scheduled alarm for this device is removed. A
     * non-numeric device id throws NumberFormatException, which the JSONException handler does not
     * catch.
     */
    @Override
    public void onSuccessFulDeleteDocument(Context context, JSONObject jsonObject) {
        try {
            String message = jsonObject.getString("message");
            Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
            documentList.clear();
            listDocs.clear();
            adapter.notifyDataSetChanged();
            vehicleDocumentAdapter.notifyDataSetChanged();
            textDate.setText("--/--/---");
            setEditable();
            progressBarmain.setVisibility(View.GONE);
            int device_id = Integer.parseInt(((DocumentActivity) getActivity()).getDeviceID());
            int  requestCodevehicle = URLs.REGISTRATION_LICENCE_ALARM_REQUEST_CODE +
                    device_id;
            LocalStorageHandler sHandler = new LocalStorageHandler(getActivity());
            sHandler.deleteAlarms(requestCodevehicle);
            new AlarmUtils(getActivity()).cancelAlarms(requestCodevehicle);

        } catch (JSONException e) {
            System.out.println("response 21 "
                    + e.toString());
        }
    }


    @Override
    public void OnFailureDeleteDocument(String s, JSONObject jsonObject) {
        Toast.makeText(getActivity(), s, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onFailureDocumentData(Context context, int code, String msg, JSONObject jsonObject) {
        // The small progress bar shows only while a save is out; a failed save stays in edit mode.
        if (progressBar.getVisibility() == View.VISIBLE) ISEDITABLE = true;
        progressBar.setVisibility(View.INVISIBLE);
        progressBarmain.setVisibility(View.GONE);
        Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onFailureReceviedDocumentData(Context context, int code, String msg, JSONObject jsonObject) {
        progressBarmain.setVisibility(View.GONE);
        Toast.makeText(getActivity(), "Something went wrong!", Toast.LENGTH_LONG).show();
    }



    @Override
    public void onGetUserid(int id) {

        mySharedPref.setUserid(id);

        documentPresenter.onGetDocumentFiles(getActivity(), ((DocumentActivity) getActivity()).getDeviceID());

    }



  /**
   * Asks for confirmation before deleting. The positive button deletes the whole record by the
   * first server file's vehicle_document_id, and the result arrives in onSuccessFulDeleteDocument
   * or OnFailureDeleteDocument.
   */
  private void  delete() {
      androidx.appcompat.app.AlertDialog alertDialog = new androidx.appcompat.app.AlertDialog.Builder(getActivity(),R.style.DialogTheme).create();
      alertDialog.setTitle("Confirmation");
      alertDialog.setMessage("Do you want to delete all documents ?");
      alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,"Delete", new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
              progressBarmain.setVisibility(View.VISIBLE);
              documentPresenter.onDeleteDocument(getActivity(),
                      documentList.get(0).getVehicle_document_id());

          }
      });

      alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE,"Cancel", new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
              dialog.dismiss();
          }
      });

      alertDialog.show();

      // The dialog's message view can be found only after show() has built its content, so the
      // font is applied here, after show().
      TextView textView = (TextView) alertDialog.findViewById(android.R.id.message);
      TextView textViewTitle = (TextView) alertDialog.findViewById(android.R.id.title);
      Typeface textViewTypeface = ResourcesCompat.getFont(getActivity(),R.font.gothic_regular);
      Typeface textViewTypefaceTitle = ResourcesCompat.getFont(getActivity(),R.font.gothic_bold);
      textView.setTypeface(textViewTypeface);
  }
    /**
     * Schedules the expiry reminder from the date currently shown. If the text cannot be parsed,
     * myCalendar keeps its previous value, either the last picked date or the time it was created,
     * and the alarm is still set.
     */
    private void setAlarm() {
        try {
            myCalendar.setTime(new SimpleDateFormat(URLs.DATE_FORMAT_USEDIN_DOC).parse(textDate.getText().toString()));
        } catch (java.text.ParseException e) {
            e.printStackTrace();
        }
        final int device_id = Integer.parseInt(((DocumentActivity) getActivity()).getDeviceID());

        // The device id is added to a fixed base so each device gets its own alarm code. For
        // example, device 12 gets the base plus 12, which onSuccessFulDeleteDocument recomputes to
        // cancel it.
        int  requestCodevehicle = URLs.REGISTRATION_LICENCE_ALARM_REQUEST_CODE +
                device_id;

        new AlarmUtils(getContext()).setAlarm(getContext(), myCalendar, device_id, ((DocumentActivity) getActivity()).getDeviceName(), requestCodevehicle);

    }
}
