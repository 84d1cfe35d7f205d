/*
 * Collects a phone number, makes a random four-digit code and sends both to the server with the
 * Retrofit register call. On a "success" status it finishes itself and opens WaitingActivity with
 * the phone and the code as string extras. The click listener strips the masked input with
 * onlyNumber and rejects fewer than nine digits before sendNumber runs. sendNumber checks
 * connectivity first and shows a progress dialog that every response path cancels.
 */
package uz.mysoft.zamintaxiclient;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.github.vacxe.phonemask.PhoneMaskManager;

import java.security.SecureRandom;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uz.mysoft.zamintaxiclient.api.MyApiService;
import uz.mysoft.zamintaxiclient.api.Register;
import uz.mysoft.zamintaxiclient.util.Constants;

public class RegisterActivity extends AppCompatActivity {
    Button verifyButton;
    EditText phoneEditText;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        verifyButton = findViewById(R.id.verifyButton);
        phoneEditText = findViewById(R.id.phoneEditText);

        // The mask has nine digit slots, so a fully typed number reduces to exactly nine digits in
        // onlyNumber, which is what the length check below relies on.
        new PhoneMaskManager().withMask("(##) ###-##-##").bindTo(phoneEditText);

        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Digits only: "(11) 222-33-44" becomes "112223344", nine characters, which
                // passes; a partly typed number stays shorter and only gets a toast.
                String phone = onlyNumber(phoneEditText.getText().toString());
                if (phone.length() < 9)
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), "Телефон номерни тўлиқ киритинг", Toast.LENGTH_LONG).show();
                        }
                    });
                else sendNumber(phone);
            }
        });
    }

    /**
     * Keeps the characters '0' to '9' in their order and drops everything else; an empty or
     * digit-free string gives an empty result.
     */
    public String onlyNumber(String number) {
        String num = "";

        for (int i = 0; i < number.length(); i++) {
            if (number.charAt(i) >= '0' && number.charAt(i) <= '9') {
                num += number.charAt(i);
            }
        }

        return num;
    }

    public void sendNumber(final String phone) {
        // Without a connection nothing is sent and no dialog is created; the else branch only
        // shows a toast.
        if (Constants.isNetworkConnected(this)) {
            progressDialog = new ProgressDialog(this);

            progressDialog.setMessage("Бир оз кутинг...");
            progressDialog.show();

            MyApiService service = Constants.getInterfaceService();

            // four-digit verification code
            Random r = new SecureRandom();
            // nextInt(9000) gives 0 to 8999, so adding 1000 yields 1000 to 9999: 0 becomes 1000
            // and 8999 becomes 9999.
            final int code=r.nextInt(9000)+1000;

            // The same code goes to the server and stays in this final local so the callback can
            // pass it on.
            Call<Register> registerCall = service.register(phone,code);

            registerCall.enqueue(new Callback<Register>() {
                @Override
                public void onResponse(Call<Register> call, Response<Register> response) {
                    try {
                        // body() can be null on an unsuccessful HTTP status; getStatus then throws
                        // and control lands in the catch, which also covers a null status.
                        Register register = response.body();

                        if(register.getStatus().equals("success")){
                            Intent intent = new Intent(RegisterActivity.this, WaitingActivity.class);
                            intent.putExtra("phone",phone);
                            // Stored as a string because WaitingActivity reads it with
                            // getStringExtra and compares it to the typed text.
                            intent.putExtra("code", Integer.toString(code));
                            // Finishing before starting the next screen takes this one off the
                            // back stack, so Back from the waiting screen does not return here.
                            finish();
                            startActivity(intent);
                        }else{
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getApplicationContext(),"Интернет мавжудлигини текширинг", Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                        // Runs after either branch, so the dialog closes whether or not the status
                        // was success.
                        progressDialog.cancel();
                    }catch (Exception ex){
                        progressDialog.cancel();
                        Toast.makeText(getApplicationContext(),"Интернет мавжудлигини текширинг", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFailure(Call<Register> call, Throwable t) {
                    // A transport failure only closes the dialog and logs the message; the user
                    // sees no toast.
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
