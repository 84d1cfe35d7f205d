/*
 * Checks the code the user types against the one received in the intent extras and, on a match,
 * registers the user with the server together with the device's Firebase token. A successful reply
 * stores the returned user id and the phone in the "expressData" preferences, then replaces this
 * screen with MainActivity. The resend link asks for confirmation and goes back to
 * RegisterActivity, where a new code is made. phone and code are set once in onCreate and read
 * later by the input listener and by insertUser.
 */
package uz.mysoft.zamintaxiclient;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.iid.FirebaseInstanceId;
import com.jkb.vcedittext.VerificationAction;
import com.jkb.vcedittext.VerificationCodeEditText;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uz.mysoft.zamintaxiclient.api.InsertUser;
import uz.mysoft.zamintaxiclient.api.MyApiService;
import uz.mysoft.zamintaxiclient.util.Constants;

public class WaitingActivity extends AppCompatActivity {
    VerificationCodeEditText codeText;
    String phone, code;
    TextView resendText;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_waiting);

        // Both extras are written by RegisterActivity; code is dereferenced when input completes,
        // so this screen depends on being started with them.
        phone = getIntent().getStringExtra("phone");
        code = getIntent().getStringExtra("code");

        codeText = findViewById(R.id.codeText);
        resendText = findViewById(R.id.resendText);

        resendText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(WaitingActivity.this);
                builder.setTitle("Тасдиқлаш");
                builder.setMessage("Номерни қайтадан киритасизми?");
                builder.setPositiveButton("Ҳа", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        // Yes opens a fresh RegisterActivity and finishes this one, so the current
                        // code is dropped along with this screen.
                        Intent intent = new Intent(WaitingActivity.this, RegisterActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });
                builder.setNegativeButton("Йўқ", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        // No only closes the dialog; the current code stays the one checked.
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        });

        // onVerCodeChanged is left empty; only the completed input is acted on.
        codeText.setOnVerificationCodeChangedListener(new VerificationAction.OnVerificationCodeChangedListener() {
            @Override
            public void onVerCodeChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void onInputCompleted(CharSequence s) {
                // Exact string match: the extra was written with Integer.toString, so it is "1000"
                // to "9999" with no padding or spaces; a mismatch shows a short toast and nothing
                // is sent.
                if(code.equals(s.toString())){
                    insertUser();
                }else
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(),"Код хато киритилди", Toast.LENGTH_SHORT).show();
                        }
                    });
            }
        });
    }

    public void insertUser(){
        if (Constants.isNetworkConnected(this)) {
            // Read before the dialog is shown; getToken can return null when no token has been
            // made yet, and that value is then sent as it is.
            final String refreshedToken = FirebaseInstanceId.getInstance().getToken();

            progressDialog = new ProgressDialog(this);

            progressDialog.setMessage("Бир оз кутинг...");
            progressDialog.show();

            MyApiService service = Constants.getInterfaceService();

            // The server receives only the phone and the token; the matched code itself is not
            // sent.
            Call<InsertUser> insertUserCall = service.insertUser(phone,refreshedToken);

            insertUserCall.enqueue(new Callback<InsertUser>() {
                @Override
                public void onResponse(Call<InsertUser> call, Response<InsertUser> response) {
                    try {
                        InsertUser insertUser = response.body();

                        if(insertUser.getStatus().equals("success")){
                            Intent intent = new Intent(WaitingActivity.this, MainActivity.class);
                            // The user id and phone are saved in the private "expressData"
                            // preferences before MainActivity starts; apply() updates the
                            // in-memory values at once and writes to disk in the background.
                            SharedPreferences sharedPreferences = getSharedPreferences("expressData",Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putInt("userId", insertUser.getUser_id());
                            editor.putString("phone", phone);
                            editor.apply();
                            // Finishing first keeps the verification screen off the back stack.
                            finish();
                            startActivity(intent);
                        }else{
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getApplicationContext(),"Хатолик", Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                        // Runs after either branch, so the dialog closes whether or not the status
                        // was success.
                        progressDialog.cancel();
                    }catch (Exception ex){
                        // Covers a null body or status as well as any other exception; Retrofit
                        // delivers callbacks on the main thread, so the toast is shown directly
                        // here.
                        progressDialog.cancel();
                        Toast.makeText(getApplicationContext(),"Хатолик", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFailure(Call<InsertUser> call, Throwable t) {
                    // A transport failure only closes the dialog and logs; no toast is shown.
                    progressDialog.cancel();
                    Log.d("xatolik:", t.getMessage());
                }
            });
        }else{
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(),"Интернет мавжудлигини текширинг", Toast.LENGTH_LONG).show();
                }
            });
        }
    }
}
