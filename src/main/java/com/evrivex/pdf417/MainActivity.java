/*
 * Launches BarcodeScanActivity, receives its "Result" text and shows the parsed licence or
 * identity card in a card view. A click hides the card and every type-specific row, then starts
 * the scan for a result. onActivityResult asks Documento for the type, parses with the matching
 * method and makes visible only the rows that type fills. The view references are looked up once
 * in onCreate and shared by both paths, so onCreate must run before cleanUI or any result
 * handling.
 */
package com.evrivex.pdf417;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.Arrays;

public class MainActivity extends AppCompatActivity {

    private CardView mCardView;
    private TextView mDocType;
    private TextView mNombres;
    private TextView mApellidos;
    private TextView mNumero;

    private TextView mRh;
    private TextView mRhText;
    private TextView mSexo;
    private TextView mSexoText;
    private TextView mFecha;
    private TextView mFechaText;

    private TextView mCategorias;
    private TextView mCategoriasText;

    private Button mScanButton;

    /**
     * Request code passed to startActivityForResult; onActivityResult ignores results that carry
     * any other code.
     */
    public static final int REQUEST_SCAN = 1001;

    public static final String TAG = "MainActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mCardView = findViewById(R.id.documentoCard);
        mDocType = findViewById(R.id.textViewDocTypeText);
        mNombres = findViewById(R.id.textViewNombresText);
        mApellidos = findViewById(R.id.textViewApellidosText);
        mNumero = findViewById(R.id.textViewNumeroText);

        mRh = findViewById(R.id.textViewRh);
        mRhText = findViewById(R.id.textViewRhText);
        mSexo = findViewById(R.id.textViewSexo);
        mSexoText = findViewById(R.id.textViewSexoText);
        mFecha = findViewById(R.id.textViewFecha);
        mFechaText = findViewById(R.id.textViewFechaText);

        mCategorias = findViewById(R.id.textViewCategorias);
        mCategoriasText = findViewById(R.id.textViewCategoriasText);

        mScanButton = findViewById(R.id.scanButton);
        // Hiding the card before launching means a scan that yields nothing parsable leaves no
        // stale data on screen.
        mScanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCardView.setVisibility(View.GONE);
                cleanUI();
                Intent i = new Intent(MainActivity.this, BarcodeScanActivity.class);
                startActivityForResult(i, REQUEST_SCAN);
            }
        });
    }

    /**
     * Hides the card and every optional row. The always-shown rows (type, names, surnames, number)
     * keep their old text until the next successful parse overwrites them.
     */
    private void cleanUI(){
        mCardView.setVisibility(View.GONE);
        mRh.setVisibility(View.GONE);
        mRhText.setVisibility(View.GONE);
        mSexo.setVisibility(View.GONE);
        mSexoText.setVisibility(View.GONE);
        mFecha.setVisibility(View.GONE);
        mFechaText.setVisibility(View.GONE);
        mCategorias.setVisibility(View.GONE);
        mCategoriasText.setVisibility(View.GONE);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Recibe el resultado de BarcodeScanActivity.
        if( (requestCode == REQUEST_SCAN) && (data != null) ){

            // A missing "Result" extra gives null, and then nothing is shown.
            String codigo = data.getStringExtra("Result");
            if(codigo != null) {
                switch (Documento.detectarTipoDocumento(codigo)) {
                    case Documento.LICENCIA:
                        Licencia licencia = Documento.procesarLicencia(codigo);
                        // A null parse result leaves the card hidden with no message; only
                        // unrecognised types show the Snackbar.
                        if (licencia != null) {
                            Log.v(TAG, "Licencia: " + licencia.toString());
                            mCardView.setVisibility(View.VISIBLE); // Mostramos el cardview
                            mCategorias.setVisibility(View.VISIBLE);
                            mCategoriasText.setVisibility(View.VISIBLE);
                            mDocType.setText("Licencia de Conducci\u00f3n");
                            // A null second name becomes an empty string and leaves a trailing
                            // space. The first name is concatenated as is, so a null one prints as
                            // "null".
                            mNombres.setText(licencia.getNombre1() + " " + ((licencia.getNombre2() == null)? "" : licencia.getNombre2()) );
                            mApellidos.setText(licencia.getApellido1() + " " + ((licencia.getApellido2() == null)? "" : licencia.getApellido2()) );
                            // Appending an empty string makes the call use the CharSequence
                            // overload of setText.
                            mNumero.setText(licencia.getNumero() + "");
                            // Categories print in list form, so a licence with "A2" and "B1" shows
                            // "[A2, B1]".
                            mCategoriasText.setText(Arrays.toString(licencia.getCategorias()));
                        }
                        break;

                    case Documento.CEDULA:
                        Cedula cedula = Documento.procesarCedula(codigo);
                        if (cedula != null) {
                            Log.v(TAG, "Cedula: " + cedula.toString());
                            mCardView.setVisibility(View.VISIBLE); // Mostramos el cardview
                            // Only the RH, sex and date rows are revealed for a card; the category
                            // rows stay hidden from cleanUI.
                            mRh.setVisibility(View.VISIBLE);
                            mRhText.setVisibility(View.VISIBLE);
                            mSexo.setVisibility(View.VISIBLE);
                            mSexoText.setVisibility(View.VISIBLE);
                            mFecha.setVisibility(View.VISIBLE);
                            mFechaText.setVisibility(View.VISIBLE);
                            mDocType.setText("C\u00e9dula de ciudadania");
                            mNombres.setText(cedula.getNombre1() + " " + ((cedula.getNombre2() == null)? "" : cedula.getNombre2()));
                            mApellidos.setText(cedula.getApellido1() + " " + ((cedula.getApellido2() == null)? "" : cedula.getApellido2()));
                            mNumero.setText(cedula.getNumero() + "");
                            mRhText.setText(cedula.getRh() + "");
                            mSexoText.setText(cedula.getSexo() + "");
                            mFechaText.setText(cedula.getFechaNacimiento() + "");
                        }
                        break;

                    default:
                        Log.v(TAG, "Document not found.");
                        // The message is anchored to the scan button's view hierarchy and shown
                        // for a short time.
                        Snackbar.make(mScanButton, "Documento no encontrado.", Snackbar.LENGTH_SHORT).show();
                        break;
                }
            }
        }
    }
}
