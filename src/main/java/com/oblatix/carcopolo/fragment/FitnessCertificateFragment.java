/*
 * Lists, edits, uploads and deletes one type of vehicle document for the device chosen in the
 * hosting DocumentActivity, along with the expiry date that sets a reminder alarm. initComponent
 * binds the views and starts a load, first fetching the user id if none is stored. The presenter
 * answers through the DocumentView callbacks, which fill documentList with the server's files and
 * switch between read-only and edit mode. In edit mode the user picks a date and adds camera or
 * gallery images to listDocs, and saving uploads only the files added on this device. After a
 * successful save the alarm is set, local copies are removed and the list reloads from the server.
 */
package com.oblatix.carcopolo.fragment;

import android.Manifest;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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

public class FitnessCertificateFragment extends Fragment implements DocumentView {

    /**
     * The document type this tab lists and uploads, and the base of its alarm request codes. The
     * other document tabs extend this one and set their own.
     */
    int documentType = URLs.FITNESS_DOC_TYPE;
    /**
     * Both onSuccessFulDeleteDocument and setAlarm add this base to the numeric device id to get
     * the alarm's notificationId, so each vehicle has one alarm per document type; for device id 7
     * the id is alarmBase + 7 in both places, which lets the delete cancel what the save
     * scheduled.
     */
    int alarmBase = URLs.FITNESS_CERTIFICATE_ALARM_REQUEST_CODE;

    /**
     * True only in edit mode. The date row and image area ignore taps while it is false, and
     * btnSend reads it to choose between saving and entering edit mode.
     */
    boolean ISEDITABLE = false;
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult to tell a
     * camera capture from a gallery pick.
     */
    private static final int PICK_FROM_CAMERA = 1;
    private static final int PICK_FROM_GALLERY = 2;
    private boolean imageTake = false;
    private boolean isFrmGallery = false;
    private boolean isExist;
    File myFile = null;
    Bitmap bitmap;
    /**
     * Shared by the date picker, the text recognizer and setAlarm. Whichever wrote to it last sets
     * the date the picker opens on.
     */
    Calendar myCalendar;
    RoundedImageView imgDocument;
    LinearLayout linearDate;
    TextView textDate, textDeviceName;
    RecyclerView recyclerViewParameter;
    ImageView imgAddIcon;
    VehicleDocumentAdapter vehicleDocumentAdapter;
    RelativeLayout relativeImg;
    SliderAdapterExample adapter;
    SliderView sliderView;
    Bitmap rotatedBMP;
    /**
     * Set by createImageFile just before the camera is launched, then read back when the
     * PICK_FROM_CAMERA result arrives.
     */
    String mCurrentPhotoPath;
    DocumentPresenterImpl documentPresenter;
    /**
     * progressBar is shown only while a save request is out, and onFailureDocumentData relies on
     * that. progressBarmain covers the first load and a delete.
     */
    ProgressBar progressBar;
    ProgressBar progressBarmain;
    MySharedPref mySharedPref;
    CardView cardView;
    Button btnSend;
    Button btnDeleteAll;
    private LineChart chart;

    /**
     * Takes no arguments. The device name and id come from the hosting activity, which the code
     * casts to DocumentActivity, so the fragment must be attached to one.
     */
    public static FitnessCertificateFragment newInstance()
    {
        return new FitnessCertificateFragment();
    }


    public void onCreate(Bundle bundle){
        super.onCreate(bundle);
        setHasOptionsMenu(true);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,  @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.e("Frontales", "onCreateView of HomeFragment");
        View view = inflater.inflate(R.layout.fragment_fitness_certificate,container,false);
        initComponent(view);
        // Starts at the current time, so the first date picker opens on today unless a date has
        // already been picked.
        myCalendar = Calendar.getInstance();

        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                String myFormat = URLs.DATE_FORMAT_USEDIN_DOC;
                // Locale.US keeps the formatted text independent of the device language, so
                // setAlarm and the upload conversion can parse it back with the same pattern.
                SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
                textDate.setText(sdf.format(myCalendar.getTime()));
                isDateSelectedd = true;
            }

        };

        linearDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!ISEDITABLE) return;
                new DatePickerDialog(getActivity(), date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        relativeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(ISEDITABLE) chooseImage();
            }
        });


        // The cast needs the host to be DocumentActivity. The device name shown here is the same
        // one sent with uploads and used for the alarm.
        textDeviceName.setText(((DocumentActivity) getActivity()).getDeviceName());
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In edit mode this button sends; otherwise it switches to edit mode. The flag
                // drops to false before validation, so date and image taps are ignored while a
                // request is out, and it is restored when validation or the request fails.
                if(ISEDITABLE){
                    ISEDITABLE = false;
                    if(isValidated()){
                        progressBar.setVisibility(View.VISIBLE);
                        // The display date is turned into the upload format. In SimpleDateFormat,
                        // "yyy" prints at least three year digits, so a four-digit year comes out
                        // whole, the same as with "yyyy".
                        String comdate = DateUtils.convertOneDateFormatToAnother(textDate.getText().toString(), URLs.DATE_FORMAT_USEDIN_DOC,"yyy-MM-dd");
                        // If the server already holds files of this type, they are edited under the
                        // first file's vehicle_document_id. Otherwise a new set is created with
                        // documentType, the same type id that the received data is filtered on.
                        if(documentList.size()>0){
                            // getDocs carries only the files added on this device. Entries copied
                            // from the server are flagged as server images and left out of the
                            // upload.
                            documentPresenter.onEditDocumentFiles(getActivity(),documentList.get(0).getVehicle_document_id(),((DocumentActivity) getActivity()).getDeviceName(),((DocumentActivity) getActivity()).getDeviceID(),comdate, getDocs());
                        }
                        else documentPresenter.onSendDocumentFiles(getActivity(),documentType,((DocumentActivity) getActivity()).getDeviceName(),((DocumentActivity) getActivity()).getDeviceID(),comdate, getDocs());
                    }
                    else{
                        ISEDITABLE = true;
                    }
                }
                else {
                    // Entering edit mode also copies the server files into listDocs, so they
                    // appear in the strip next to any new picks.
                    ISEDITABLE = true;
                    setEditable();
                }
            }
        });

        btnDeleteAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // delete() reads documentList.get(0), so it may only run when the server holds at
                // least one file of this type.
                if(documentList.size()>0) delete();
                else Toast.makeText(getActivity(), "No Item found! ", Toast.LENGTH_SHORT).show();;
            }
        });

        vehicleDocumentAdapter.setListener(new VehicleDocumentAdapter.VehicleAdapterListener() {
            @Override
            public void onDeleteListener(int pos) {
                // pos is used as an index into documentList. It matches only while listDocs holds
                // the server entries first, in the order renderImageFromServerTolistDoc copied them;
                // a file picked on this device sits past them.
                if (pos < documentList.size()) documentList.remove(pos);
            }
        });

        return  view;
    }

    /**
     * Both adapters get the live lists from the field initializers. The code only clears and
     * refills these lists and never replaces them, so the adapters keep seeing current data after
     * notifyDataSetChanged. The load started at the end replies through onGetUserid or the
     * received-data callbacks.
     */
    private void initComponent(View view) {
        linearDate=(LinearLayout)view.findViewById(R.id.linearDate);
        textDate=(TextView) view.findViewById(R.id.textDate);
        textDeviceName=(TextView) view.findViewById(R.id.textDeviceName);
        relativeImg=(RelativeLayout) view.findViewById(R.id.relativeImg);
        imgDocument=(RoundedImageView) view.findViewById(R.id.imgDocument);
        imgAddIcon=(ImageView) view.findViewById(R.id.imgAddIcon);
        recyclerViewParameter=(RecyclerView)view.findViewById(R.id.recycler_view);
        // With reverseLayout true, the horizontal strip lays out from the end, so item 0 sits at
        // the far side and later additions grow away from it.
        recyclerViewParameter.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, true));
        vehicleDocumentAdapter= new VehicleDocumentAdapter(getActivity(), listDocs);
        sliderView = (SliderView)view.findViewById(R.id.imageSlider);
        recyclerViewParameter.setAdapter(vehicleDocumentAdapter);
        documentPresenter= new DocumentPresenterImpl(this,getActivity());
        progressBar=(ProgressBar)view.findViewById(R.id.progressBar);
        cardView=(CardView)view.findViewById(R.id.cardView);
        btnSend=(Button)view.findViewById(R.id.btnSend);
        btnDeleteAll=(Button)view.findViewById(R.id.btnDelete);
        adapter = new SliderAdapterExample(getActivity(), documentList);
        sliderView.setSliderAdapter((adapter));
        sliderView.setIndicatorAnimation(IndicatorAnimations.SLIDE);
        sliderView.setSliderTransformAnimation(SliderAnimations.CUBEINROTATIONTRANSFORMATION);
        sliderView.setAutoCycleDirection(2);
        progressBarmain=(ProgressBar)view.findViewById(R.id.progressBarmain);
        mySharedPref= new MySharedPref(getActivity());
        // A stored user id of 0 counts as not yet known. The presenter looks it up by email, and
        // onGetUserid stores it before requesting the documents. Either way the load ends in
        // onGetDocumentFiles for the current device.
        if(mySharedPref.getUserid()==0){
            documentPresenter.onGetUserid(mySharedPref.getUserEmail());
        }
        else{
            documentPresenter.onGetDocumentFiles(getActivity(), ((DocumentActivity) getActivity()).getDeviceID());
        }

    }


    /**
     * Edit mode shows the add-image controls and hides the slider card, and the button turns into
     * Save. Delete is offered only when the server already has files. listDocs is rebuilt so that
     * its leading entries line up index for index with documentList.
     */
    void setEditable(){
        imgAddIcon.setVisibility(View.VISIBLE);
        imgDocument.setVisibility(View.VISIBLE);
        cardView.setVisibility(View.GONE);
        btnSend.setVisibility(View.VISIBLE);
        btnSend.setText("Save");
        if(documentList.size()>0) btnDeleteAll.setVisibility(View.VISIBLE);
        else btnDeleteAll.setVisibility(View.GONE);
        ISEDITABLE = true;
        renderImageFromServerTolistDoc();
    }


    /**
     * listDocs is cleared first, so any picks not yet saved drop out of the strip; their copied
     * files stay in the files directory. Each server file is flagged true, which is the flag
     * getDocs uses to skip it.
     */
    private void renderImageFromServerTolistDoc() {
        listDocs.clear();
        for(Document doc : documentList){
            listDocs.add(new VehicleDoc(doc.getUrl(),doc.getDoc_file_id(),doc.getVehicle_document_id(),true));
        }
        if(listDocs.size()>0) vehicleDocumentAdapter.notifyDataSetChanged();
    }

    /**
     * Read-only mode shows the slider of server files and an Edit button and hides delete.
     * listDocs is left as it is until the next setEditable rebuilds it.
     */
    void setUnEditable(){
        imgAddIcon.setVisibility(View.GONE);
        imgDocument.setVisibility(View.GONE);
        cardView.setVisibility(View.VISIBLE);
        btnSend.setVisibility(View.VISIBLE);
        btnSend.setText("Edit");
        btnDeleteAll.setVisibility(View.GONE);
        ISEDITABLE= false;

    }




    /**
     * Keeps only the entries not flagged as server images. For example, two server entries and one
     * new camera photo give a list holding just the photo's file.
     */
    private List<File> getDocs(){
        List<File> docs = new ArrayList<>();
        for (int i = 0; i<listDocs.size(); i++){
            if(!listDocs.get(i).isImageFromServer()){
                File file = new File(listDocs.get(i).getPath());
                docs.add(file);
            }
        }
        return docs;
    }


    /**
     * Needs a date text that Helper accepts and at least one listDocs entry. Server entries count
     * here, so saving with only a new date passes and sends an empty file list.
     */
    boolean isValidated(){
        Helper helper = new Helper();
        if(!helper.isValidDate(textDate.getText().toString())){
            Toast.makeText(getActivity(), "Expire date mendatory! ", Toast.LENGTH_LONG).show();;
            return false;
        }
        if(listDocs.size()>0){ }
        else {
            Toast.makeText(getActivity(), "Please, Select document! ", Toast.LENGTH_LONG).show();;
            return false;
        }

        return  true;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // A cancelled pick or capture does nothing.
        if (resultCode != Activity.RESULT_OK) {
        } else {
            if (requestCode == PICK_FROM_CAMERA && resultCode == Activity.RESULT_OK) {
                String path = "" + System.currentTimeMillis();
                FileOutputStream fileOutputStream = null;
                Bitmap bitmap = null;
                try {
                    File imgFile = new File(mCurrentPhotoPath);
                    // Reads the full-size photo that the camera wrote to the FileProvider URI
                    // given in EXTRA_OUTPUT, not a thumbnail from the result intent.
                    bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), Uri.fromFile(imgFile));
                    fileOutputStream = new FileOutputStream(getActivity().getFilesDir().getAbsolutePath() + "/" + path + ".png");
                    System.out.println(getActivity().getFilesDir().getAbsolutePath());
                    // Quality 60 out of 100 makes the stored copy smaller than the camera's
                    // original.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 60, fileOutputStream);
                    FirebaseVisionImage image = FirebaseVisionImage.fromBitmap(bitmap);
                    ImageProcessor imageProcessor = new ImageProcessor(image);
                    // The recognizer gets the same date view and shared calendar that the date
                    // picker and setAlarm use, together with this tab's document type.
                    imageProcessor.firbaseDetector(textDate, myCalendar, documentType);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (fileOutputStream != null) {
                            fileOutputStream.close();
                        }
                    } catch (IOException stException) {
                        stException.printStackTrace();
                    }
                }
                listDocs.add(new VehicleDoc(getActivity().getFilesDir().getAbsolutePath() + "/" + path + ".png",1));
                vehicleDocumentAdapter.notifyDataSetChanged();
            } else if (requestCode == PICK_FROM_GALLERY && resultCode == Activity.RESULT_OK) {
                isFrmGallery = true;

                // A gallery pick returns the chosen image's content URI in the result intent's
                // data.
                Uri selectedImage = data.getData();

                String filePath = getRealPathFromURI(selectedImage);

                // getRealPathFromURI returns "" on any failure, or null when the provider gives no
                // path, and then nothing is added.
                if (filePath == null || filePath.contentEquals("")) return;

                myFile = new File(filePath);

                /*Two bounds for comparison*/

                int targetW = relativeImg.getWidth();
                // The image area's laid-out size is the target box the decoded bitmap is scaled
                // toward.
                int targetH = relativeImg.getHeight();

                 /*Scaled to appropriot ratio*/

                BitmapFactory.Options bmOptions = new BitmapFactory.Options();

                /* Get the size of the image */
                bmOptions.inJustDecodeBounds = true;

                // With inJustDecodeBounds set, only the image size is read into outWidth and
                // outHeight; no pixels are decoded.
                BitmapFactory.decodeFile(filePath, bmOptions);

                int photoW = bmOptions.outWidth;
                int photoH = bmOptions.outHeight;

                /* Figure out which way needs to be reduced less */
                int scaleFactor = Math.min(photoW / targetW, photoH / targetH);

                /* Set bitmap options to scale the image decode target */

                bmOptions.inJustDecodeBounds = false;
                // Doubles the factor, so 10 becomes 20. BitmapFactory rounds inSampleSize down to
                // a power of two, so 16 is used and the 4000x3000 photo decodes at 250x187.
                bmOptions.inSampleSize = scaleFactor << 1;

                /* Decode the JPEG file into a Bitmap */
                Bitmap bitmap = BitmapFactory.decodeFile(filePath, bmOptions);
                // A file that cannot be decoded is not added either.
                if (bitmap == null) return;

                String path = "" + System.currentTimeMillis();
                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(getActivity().getFilesDir().getAbsolutePath()+"/"+path+".png");
                    System.out.println(getActivity().getFilesDir().getAbsolutePath());
                    // The gallery copy is stored at quality 50, slightly lower than the camera
                    // copy's 60.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 50,out);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if(out !=null){
                            out.close();
                        }
                    } catch(IOException stException) {
                        stException.printStackTrace();
                    }
                }

                // Added only after the bitmap decoded, then shown in the strip. getDocs will
                // upload it because it is not flagged as a server image.
                listDocs.add(new VehicleDoc(getActivity().getFilesDir().getAbsolutePath()+"/"+path+".png", 1));
                vehicleDocumentAdapter.notifyDataSetChanged();
                rotatedBMP = bitmap;
                FirebaseVisionImage image = FirebaseVisionImage.fromBitmap(bitmap);
                ImageProcessor imageProcessor = new ImageProcessor(image);
                imageProcessor.firbaseDetector(textDate, myCalendar, documentType);

            } else if (requestCode == 4001) {
                data.getStringExtra("message");
            } else if (requestCode == 4002) {
                data.getStringExtra("message");
            }

        }

    }


    /**
     * Looks up the DATA column for the URI and returns the first row's file path. Any exception,
     * such as a null cursor or a missing column, is caught and gives "".
     */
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


    /**
     * A small dialog offers gallery or camera. Each choice requests its permission through
     * TedPermission and closes the dialog. The matching listener starts the pick when permission
     * is granted, and the result comes back in onActivityResult.
     */
    public void chooseImage() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.choose_camera_option, null);

        LinearLayout linearPhoto = (LinearLayout) view.findViewById(R.id.linearPhoto);
        LinearLayout linearCmaera = (LinearLayout) view.findViewById(R.id.linearCmaera);

        builder.setView(view);
        final AlertDialog alert = builder.create();
        alert.show();
        linearPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new TedPermission(getActivity())
                        .setPermissionListener(permissionlistenerGallery)
                        .setDeniedMessage("If you reject permission,you can not use this service" +
                                "\n\nPlease turn on permissions at [Setting] > [Permission]")
                        .setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
                        .check();
                alert.cancel();

            }
        });

        linearCmaera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new TedPermission(getActivity())
                        .setPermissionListener(permissionlistenerCamera)
                        .setDeniedMessage("If you reject permission,you can not use this service"+
                                "\n\nPlease turn on permissions at [Setting] > [Permission]")
                        .setPermissions(Manifest.permission.CAMERA)
                        .check();

                alert.cancel();

            }
        });
    }

    /**
     * Launches the camera only if some app can handle ACTION_IMAGE_CAPTURE and a temp file could
     * be created. Otherwise nothing happens.
     */
    PermissionListener permissionlistenerCamera = new PermissionListener() {
        @Override
        public void onPermissionGranted() {
            imageTake= true;
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                // Create the File where the photo should go
                File photoFile = null;
                try {
                    photoFile = createImageFile();
                } catch (IOException ex) {
                    // Error occurred while creating the File
                }
                // Continue only if the File was successfully created
                if (photoFile != null) {
                    // FileProvider gives the camera app a content URI it is allowed to write to.
                    // The authority string must match a FileProvider declared for this app.
                    Uri photoURI = FileProvider.getUriForFile(getActivity(),
                            "com.oblatix.carcopolo.fileprovider",
                            photoFile);
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    FitnessCertificateFragment.this.startActivityForResult(takePictureIntent, PICK_FROM_CAMERA);
                }
            }

        }

        @Override
        public void onPermissionDenied(ArrayList<String> deniedPermissions) {
            ShowToast.showToast(getActivity(),"Permission Denied.");
        }
    };


    /**
     * Opens the image picker on external media. If no activity can handle ACTION_PICK, the
     * exception is swallowed and nothing opens.
     */
    PermissionListener permissionlistenerGallery = new PermissionListener() {
        @Override
        public void onPermissionGranted() {
            imageTake= false;
            try {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, PICK_FROM_GALLERY);
            } catch (ActivityNotFoundException activityNotFoundException) {

            }
        }

        @Override
        public void onPermissionDenied(ArrayList<String> deniedPermissions) {
            ShowToast.showToast(getActivity(),"Permission Denied.");
        }
    };

    /**
     * The timestamp prefix only orders the names. createTempFile adds its own random part between
     * prefix and suffix, so two photos taken in the same second still get separate files in the
     * app's external Pictures directory.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
        // Remember the path so the captured photo can be read back
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * Holds the strip's items: server entries copied in by renderImageFromServerTolistDoc first,
     * then files picked on this device. The delete listener depends on that order to map positions
     * to documentList.
     */
    List<VehicleDoc> listDocs=new ArrayList<>();


    @Override
    public void onSuccessFullSendDocumentData(Context context, JSONObject jsonObject) {
        try {
            String response = jsonObject.getString("message");
            Toast.makeText(getActivity(), response, Toast.LENGTH_LONG).show();
            setAlarm();

            // Walking backwards keeps the remaining indices valid: removing item 2 before item 1
            // leaves item 1 where it was. Server entries hold URLs rather than local paths, so
            // exists() is false for them and the final clear removes them.
            for(int i = listDocs.size() - 1; i >= 0; i--){
                File file = new File(listDocs.get(i).getPath());
                if(file.exists()){
                    boolean deleted = file.delete();
                    if(deleted){
                        listDocs.remove(i);
                        vehicleDocumentAdapter.notifyItemRemoved(i);
                        vehicleDocumentAdapter.notifyItemRangeChanged(i,listDocs.size());
                    }
                    else {
                        Toast.makeText(context,"File not deleted , please try again!",Toast.LENGTH_SHORT).show();
                    }
                }
            }
            listDocs.clear();
            vehicleDocumentAdapter.notifyDataSetChanged();

            documentPresenter.onGetDocumentFiles(getActivity(),((DocumentActivity) getActivity()).getDeviceID());
            progressBar.setVisibility(View.INVISIBLE);


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Server files of this tab's type, shared with the slider adapter. Entry 0 supplies the
     * vehicle_document_id used for edit and delete requests.
     */
    List<Document> documentList = new ArrayList<>();
    boolean isDateSelectedd = false;

    @Override
    public void onSuccessFullReceivedDocumentData(Context context, JSONObject jsonObject) {
        try {
            // Cleared before parsing so that each reload replaces the list instead of appending to
            // it.
            documentList.clear();
            adapter.notifyDataSetChanged();

            int status = jsonObject.getInt("status");
            String expire_date="";
            // With any status other than 1, the list stays empty and neither mode nor the loading
            // bar changes.
            if(status==1){
                JSONArray jsonArray = jsonObject.getJSONArray("response");
                for(int index = 0; index< jsonArray.length(); index++){
                    JSONObject jsonObject1= jsonArray.getJSONObject(index);
                    int doc_type_id = jsonObject1.getInt("document_type_id");
                    // Only documents of this tab's type are kept. If several such entries arrive,
                    // their files are all collected and the last entry's expiry date is shown.
                    if(doc_type_id==documentType){
                        expire_date = jsonObject1.getString("expiry_date");
                        JSONArray jsonArray1 = jsonObject1.getJSONArray("files");
                        for(int index1=0; index1<jsonArray1.length();index1++){
                            JSONObject jsonObject2= jsonArray1.getJSONObject(index1);
                            Document document = new Document(
                                    jsonObject2.getInt("doc_file_id"),
                                    jsonObject2.getInt("vehicle_document_id"),
                                    jsonObject2.getString("url")
                            );
                            documentList.add(document);
                        }
                    }
                }
                if(documentList.size()>0){
                    // The adapter is set on the slider again so it rebuilds its pages from the
                    // refilled list.
                    sliderView.setSliderAdapter((adapter));
                    setUnEditable();
                    // The server's "yyy-MM-dd hh:mm:ss" expiry becomes the display format that the
                    // picker, upload and setAlarm all use.
                    String date = DateUtils.convertOneDateFormatToAnother(expire_date,"yyy-MM-dd hh:mm:ss",URLs.DATE_FORMAT_USEDIN_DOC);
                    textDate.setText(date);
                }
                else {
                    // With no files of this type on the server, the tab opens straight in edit
                    // mode so a first set can be added.
                    setEditable();
                }

                progressBarmain.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            System.out.println("Response 1 "+ e.toString());
            e.printStackTrace();
        }
    }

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
            // getDeviceID is parsed as an integer here and in setAlarm, so both compute the same
            // id.
            int vehicle_id = Integer.parseInt(((DocumentActivity) getActivity()).getDeviceID());
            int notificationId = alarmBase+vehicle_id;
            LocalStorageHandler localStorageHandler = new LocalStorageHandler(getActivity());
            localStorageHandler.deleteAlarms(notificationId);
            new AlarmUtils(getActivity()).cancelAlarms(notificationId);
            progressBarmain.setVisibility(View.GONE);

        } catch (JSONException e) {
            System.out.println("response 21 "+ e.toString());
        }
    }

    @Override
    public void OnFailureDeleteDocument(String message, JSONObject jsonObject) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();

    }

    @Override
    public void onFailureDocumentData(Context context, int code, String response, JSONObject jsonObject) {
        // The small progress bar shows only while a save is out; a failed save stays in edit mode.
        if (progressBar.getVisibility() == View.VISIBLE) ISEDITABLE = true;
        progressBar.setVisibility(View.INVISIBLE);
        progressBarmain.setVisibility(View.GONE);

        Toast.makeText(getActivity(), response, Toast.LENGTH_LONG).show();

    }

    @Override
    public void onFailureReceviedDocumentData(Context context, int code, String response, JSONObject jsonObject) {
        progressBarmain.setVisibility(View.GONE);
        Toast.makeText(getActivity(),"Something went wrong!", Toast.LENGTH_LONG).show();

    }

    @Override
    public void onGetUserid(int id) {
        mySharedPref.setUserid(id);
        documentPresenter.onGetDocumentFiles(getActivity(), ((DocumentActivity) getActivity()).getDeviceID());

    }


    /**
     * Asks for confirmation first. Delete sends one request with documentList's first
     * vehicle_document_id, the same id the edit path uses, and onSuccessFulDeleteDocument resets
     * the tab when it succeeds.
     */
    private void delete(){
        androidx.appcompat.app.AlertDialog alertDialog = new androidx.appcompat.app.AlertDialog.Builder(getActivity(),R.style.DialogTheme).create();
        alertDialog.setTitle("Confirmation");
        alertDialog.setMessage("Do you want to delete all documents ?");
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Delete",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        progressBarmain.setVisibility(View.VISIBLE);
                        documentPresenter.onDeleteDocument(getActivity(),documentList.get(0).getVehicle_document_id());
                    }
                });

        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });


        alertDialog.show();
        // The dialog's message and title views exist only after show(), so they are looked up
        // afterwards to set the typeface.
        TextView textView = (TextView) alertDialog.findViewById(android.R.id.message);
        TextView textTitle = (TextView) alertDialog.findViewById(android.R.id.title);
        Typeface face= ResourcesCompat.getFont(getActivity(),R.font.gothic_regular);
        Typeface face1 = ResourcesCompat.getFont(getActivity(),R.font.gothic_bold);
        textView.setTypeface(face);

    }

    /**
     * The alarm uses the date shown in textDate (picked, recognised or loaded from the server).
     */
    private void setAlarm() {
        try {
            // The date text is parsed with the display pattern. If parsing fails, myCalendar keeps
            // its previous value, which is the last picked date or its creation time.
            myCalendar.setTime(new SimpleDateFormat(URLs.DATE_FORMAT_USEDIN_DOC).parse(textDate.getText().toString()));
        } catch (java.text.ParseException e) {
            e.printStackTrace();
        }
        int vehicle_id = Integer.parseInt(((DocumentActivity) getActivity()).getDeviceID());
        int notificationId = alarmBase+vehicle_id;
        AlarmUtils alarmUtils = new AlarmUtils(getContext());
        alarmUtils.setAlarm(getContext(),myCalendar, vehicle_id, ((DocumentActivity) getActivity()).getDeviceName(),notificationId);

    }

}
