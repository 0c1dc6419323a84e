package com.belvarex.taskdo;

import android.view.View;

import com.belvarex.taskdo.cross.SectionInfo;

/**
 * Click listener de la tarjeta que al presionar expande o contrae para ver los detalles
 */
final class CardClickListener implements View.OnClickListener {
	/**
	 * Linkea con el adaptador de la lista de tareas
	 */
	private TaskListAdapter owner;

    /**
     * Item info
     */
    private final SectionInfo item;

    /**
     * Constructor
     * 
     * @param adapter Adaptador
     * @param section Información de la sección
     */
    CardClickListener(TaskListAdapter adapter, SectionInfo section) {
        item = section;
        owner = adapter;
    }

    /**
     * Al dar click en una tarjeta expande o contrae la sección
     * 
     * @param v Vista
     */
	@Override
    public final void onClick(View v) {
    	
    	// The section is passed to the fragment by its cursor row.
    	owner.fragment.toggleSection(item.row);
    }
}
