/*
 * Binds each address row and forwards the row's default, edit and delete actions to the
 * AddressLisneter given at construction, which does the actual work.
 */
package com.weltetia.newdodo.frontend.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import com.weltetia.newdodo.frontend.R;
import com.weltetia.newdodo.frontend.bean.Address;

import java.util.List;

/**
 * One row per address: name, phone, full address, a default check box and edit/delete actions.
 * Every action hands the row's address to the AddressLisneter.
 */
public class AddressAdapter extends SimpleAdapter<Address> {

    /**
     * Must not be null, since every click calls it without a check.
     */
    private AddressLisneter lisneter;

    public interface AddressLisneter {
        void setDefault(Address address);

        void editAddress(Address address);

        void delAddress(Address address);
    }

    public AddressAdapter(Context context, List<Address> datas, AddressLisneter lisneter) {
        super(context, R.layout.template_address, datas);
        this.lisneter = lisneter;
    }

    @Override
    protected void convert(BaseViewHolder holder, final Address address) {
        holder.getTextView(R.id.txt_address_name).setText(address.getName());
        holder.getTextView(R.id.txt_address_phone).setText(address.getPhone());
        holder.getTextView(R.id.txt_address_full).setText(address.getFullAddr());

        CheckBox checkBox = (CheckBox) holder.getView(R.id.cb_address_default);
        // The box shows the stored flag; a failed update re-binds the rows and so resets it.
        checkBox.setChecked(address.getIsDefault());
        // A click listener rather than a checked-change listener, so setChecked during binding
        // never calls setDefault.
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lisneter.setDefault(address);
            }
        });

        // Edit and delete are views used as buttons; the adapter changes no data itself.
        holder.getView(R.id.txt_address_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lisneter.editAddress(address);
            }
        });

        holder.getView(R.id.txt_address_del).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lisneter.delAddress(address);
            }
        });
    }
}
